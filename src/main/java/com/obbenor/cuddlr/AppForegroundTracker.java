/*
 * Keeps one process-wide tracker that init registers once with the Application, so it gets every
 * activity's lifecycle events. A resume marks the app as foreground and tells each
 * ForegroundListener, but only when the app was in the background before. A pause posts a
 * BackgroundCheckRunnable for this tracker on the main looper after CHECK_DELAY_MS and replaces
 * any pending one. A resume before then cancels it, so when one activity hands over to another
 * within that time, the check never runs. appInForeground and paused are package fields, visible
 * to that runnable.
 */
package com.obbenor.cuddlr;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the app's activities to tell whether the app is in the foreground:
 * it goes to the background when no activity resumes shortly after one pauses.
 */
class AppForegroundTracker implements Application.ActivityLifecycleCallbacks {
    static final String TAG = AppForegroundTracker.class.getSimpleName();
    static final long CHECK_DELAY_MS = 500;

    private static AppForegroundTracker instance;

    boolean appInForeground = false;
    boolean paused = false;
    /**
     * Copy-on-write, so a listener can be added or removed while onActivityResumed is iterating,
     * without a ConcurrentModificationException.
     */
    final List<ForegroundListener> listeners = new CopyOnWriteArrayList<ForegroundListener>();
    private boolean registered = false;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable check;

    static AppForegroundTracker getInstance() {
        if (instance == null) {
            instance = new AppForegroundTracker();
        }
        return instance;
    }

    static AppForegroundTracker init(Application application) {
        AppForegroundTracker tracker = getInstance();
        if (!tracker.registered) {
            application.registerActivityLifecycleCallbacks(tracker);
            tracker.registered = true;
        }
        return tracker;
    }

    boolean isInForeground() {
        return appInForeground;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        paused = false;
        // Read before the flag is set, so listeners hear only the background-to-foreground change.
        // For example, going from activity A to B pauses A and resumes B within 500 ms;
        // appInForeground is still true, so no one is notified.
        boolean wasBackground = !appInForeground;
        appInForeground = true;
        if (check != null) {
            handler.removeCallbacks(check);
        }
        if (wasBackground) {
            for (ForegroundListener listener : listeners) {
                listener.onForeground();
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        paused = true;
        if (check != null) {
            handler.removeCallbacks(check);
        }
        check = new BackgroundCheckRunnable(this);
        handler.postDelayed(check, CHECK_DELAY_MS);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
