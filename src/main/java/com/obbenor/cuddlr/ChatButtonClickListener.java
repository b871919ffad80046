/*
 * Forwards a tap on the chat button to TrackingActivity.showPartnerProfile, passing the tapped
 * view along.
 */
package com.obbenor.cuddlr;

import android.view.View;

class ChatButtonClickListener implements View.OnClickListener{
    final TrackingActivity activity;

    ChatButtonClickListener(TrackingActivity act) { activity = act; }

    @Override
    public void onClick(View v) {
        activity.showPartnerProfile(v);
    }
}
