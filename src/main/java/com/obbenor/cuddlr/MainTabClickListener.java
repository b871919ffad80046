package com.obbenor.cuddlr;

import android.view.View;

/**
 * The alert bell opens the requests tab.
 */
class MainTabClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainTabClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setCurrentTab(2);
    }
}
