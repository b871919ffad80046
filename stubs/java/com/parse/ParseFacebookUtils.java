// Stand-in for ParseFacebookUtils (the v3 Facebook SDK form): no Facebook sign-in in this build.
// There is never a session, and logIn answers its callback (on the main thread) with a ParseException.
package com.parse;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.Session;

import java.util.Collection;

public final class ParseFacebookUtils {
    private static String applicationId;

    private ParseFacebookUtils() {
    }

    public static void initialize(String appId) {
        applicationId = appId;
    }

    public static Session getSession() {
        return null;
    }

    public static void logIn(Collection<String> permissions, Activity activity, final LogInCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.done(null, new ParseException(ParseException.OTHER_CAUSE,
                            "Facebook sign-in is not available in this build"));
                }
            }
        });
    }

    // Nothing to finish: no Facebook sign-in activity is ever started.
    public static void finishAuthentication(int requestCode, int resultCode, Intent data) {
    }
}
