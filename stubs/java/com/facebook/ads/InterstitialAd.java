// Stand-in for Facebook Audience Network's InterstitialAd: no ads in this build. loadAd() finds no fill
// and calls the listener's onError on the main thread; show() has nothing to show.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        NativeAd.postNoFill(this, listener);
    }

    // Nothing is ever loaded, so nothing is shown.
    public boolean show() {
        return false;
    }

    public void destroy() {
        listener = null;
    }
}
