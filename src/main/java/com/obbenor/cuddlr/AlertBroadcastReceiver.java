/*
 * Shows or hides the bell on the given MainActivity according to the broadcast's action.
 */
package com.obbenor.cuddlr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Turns the main screen's alert bell on and off.
 */
class AlertBroadcastReceiver extends BroadcastReceiver {
    final MainActivity activity;

    AlertBroadcastReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Calling equals on the literal keeps a null action from throwing, and a null action hides
        // the bell.
        if ("com.getspoonr.spoonr.alerton".equals(intent.getAction())) {
            activity.showAlertBell();
        } else {
            activity.showNoAlertBell();
        }
    }
}
