/*
 * Runs a deferred check that switches the shared tracker to background and notifies its listeners,
 * but only when the tracker is still both foreground and paused at run time; otherwise it only
 * logs.
 */
package com.obbenor.cuddlr;

import android.util.Log;

class BackgroundCheckRunnable implements Runnable {

    final AppForegroundTracker tracker;

    BackgroundCheckRunnable(AppForegroundTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
        if (tracker.appInForeground && tracker.paused) {
            tracker.appInForeground = false;
            Log.i(AppForegroundTracker.TAG, "went background");
            for (ForegroundListener listener : tracker.listeners) {
                // A listener that throws is logged and skipped, so the later listeners are still
                // notified.
                try {
                    listener.onBackground();
                } catch (Exception exc) {
                    Log.e(AppForegroundTracker.TAG, "Listener threw exception!", exc);
                }
            }
        }else{
            Log.i(AppForegroundTracker.TAG,"still foreground");
        }
    }

}
