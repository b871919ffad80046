/*
 * Runnable that turns a start intent of BroadcastService into one of three broadcast actions and
 * then stops the service for that start id. The action comes from the "refresh" extra first and
 * then from the "alert" extra.
 */
package com.obbenor.cuddlr;

import android.content.Intent;

class BroadcastIntentRunnable implements Runnable {
    final BroadcastService service;
    final Intent intent;
    final int startId;

    BroadcastIntentRunnable(final BroadcastService service, final Intent intent, final int startId) {
        this.service = service;
        this.intent = intent;
        this.startId = startId;
    }

    @Override
    public void run() {
        // Send the broadcast intent
        final Intent broadcastIntent = new Intent();
        // Order matters here: a "refresh" value of "true" wins over any alert value, and any alert
        // value other than "on" falls through to alert-off. equals is called on the returned
        // strings, so "refresh" must be present, and "alert" too whenever refresh is not "true".
        if (intent.getStringExtra("refresh").equals("true")) {
            broadcastIntent.setAction("com.getspoonr.spoonr.refresh");
        } else if (intent.getStringExtra("alert").equals("on")) {
            broadcastIntent.setAction("com.getspoonr.spoonr.alerton");
        } else {
            broadcastIntent.setAction("com.getspoonr.spoonr.alertoff");
        }
        service.sendBroadcast(broadcastIntent);
        // Stop once every start is handled, so this intent is not delivered again
        service.stopSelf(startId);
    }
}
