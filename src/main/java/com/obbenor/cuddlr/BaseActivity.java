/*
 * Base activity that replaces the platform action bar's home, title and logo with an inflated
 * custom view, hides that view's alert icon, and then looks up the cuddles count text view.
 */
package com.obbenor.cuddlr;

import android.app.ActionBar;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.getspoonr.spoonr.R;

public class BaseActivity extends Activity {

    protected View actionBarView;
    protected TextView cuddlesCountView;

    /**
     * Sets up the action bar.
     */
    protected void setupActionBar() {
        setupCustomActionBar(false);
    }


    protected void setupCustomActionBar(Boolean displayLogo) {

        // The activity's theme must provide an action bar, because getActionBar returns null
        // otherwise.
        ActionBar actionbar = getActionBar();
        actionbar.setDisplayShowHomeEnabled(false);
        actionbar.setDisplayShowTitleEnabled(false);
        actionbar.setDisplayUseLogoEnabled(false);

        LayoutInflater inflater = LayoutInflater.from(this);

        actionBarView = inflater.inflate(R.layout.custom_actionbar, null);
        actionbar.setCustomView(actionBarView);
        actionbar.setDisplayShowCustomEnabled(true);
        ImageView alertView = (ImageView) actionBarView.findViewById(R.id.alert);

        alertView.setVisibility(View.GONE);

        findCuddlesCountView();

    }

    protected void findCuddlesCountView()
    {
        // This searches the activity's content view rather than the inflated action bar view, so
        // the field stays null unless the subclass's layout contains this id.
        cuddlesCountView = (TextView) findViewById(R.id.textViewCuddlesCount);
    }
}
