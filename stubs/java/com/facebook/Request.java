// Stand-in for the Facebook SDK's Request: no Facebook sign-in in this build, so a "me" request
// answers its callback (on the main thread) with no user and an error Response.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public final class Request {
    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private final Session session;
    private final GraphUserCallback callback;

    private Request(Session session, GraphUserCallback callback) {
        this.session = session;
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        return new Request(session, callback);
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleted(null, new Response(session == null
                            ? "no Facebook session" : "Facebook requests are not available in this build"));
                }
            }
        });
    }
}
