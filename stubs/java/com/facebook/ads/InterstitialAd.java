// Stand-in for Facebook Audience Network's InterstitialAd: no ads in this build. loadAd() finds no fill
// and calls the listener's onError on the main thread; show() has nothing to show.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private final Context context;
    private final String placementId;
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(InterstitialAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    // Nothing is ever loaded, so nothing is shown.
    public boolean show() {
        return false;
    }

    public void destroy() {
        listener = null;
    }
}
