/*
 * Shows the about screen. onCreateView turns on the options menu, inflates the about layout and
 * gives the button a TrysterClickListener bound to this fragment. onOptionsItemSelected answers
 * the contact item by starting a mailto view intent and passes every other item to the superclass.
 */
package com.obbenor.cuddlr;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.getspoonr.spoonr.R;

public class AboutFragment extends Fragment
{
	TextView headerView = null;
	TextView bodyView = null;
	TextView footerView = null;
	Button trysterButton = null;
	
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// True only when the contact item was handled here; for other items the superclass result
		// is returned.
		boolean ret = false;

	    switch (item.getItemId()) {
	    case R.id.action_contact:
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:contact@company.example"));
			startActivity(intent);
			ret = true;
			break;
	        default:
	            ret = super.onOptionsItemSelected(item);
	            break;
	    }
	    return ret;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Without this the fragment receives no options menu callbacks, so the contact item would
		// never reach onOptionsItemSelected.
		this.setHasOptionsMenu(true);
		View view = inflater.inflate(R.layout.fragment_about_cuddlr, container, false);
		trysterButton = (Button) view.findViewById(R.id.tryster_button);
		trysterButton.setOnClickListener(new TrysterClickListener(this));
		return view;
	}
}
