// Stand-in for ParseTwitterUtils: no Twitter sign-in in this build (the served 1.10.3 jar needs
// android.net.http.AndroidHttpClient, gone from SDK 35). initialize keeps the keys; logIn answers
// its callback (on the main thread) with a ParseException; getTwitter() is null while nobody is signed in.
package com.parse;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.parse.twitter.Twitter;

public final class ParseTwitterUtils {
    private static String consumerKey;
    private static String consumerSecret;
    private static Twitter twitter;

    private ParseTwitterUtils() {
    }

    public static void initialize(String key, String secret) {
        consumerKey = key;
        consumerSecret = secret;
    }

    public static Twitter getTwitter() {
        return twitter;
    }

    public static void logIn(Context context, final LogInCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.done(null, new ParseException(ParseException.OTHER_CAUSE,
                            "Twitter sign-in is not available in this build"));
                }
            }
        });
    }
}
