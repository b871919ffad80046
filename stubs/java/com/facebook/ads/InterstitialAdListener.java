// Stand-in for Facebook Audience Network's InterstitialAdListener: no ads in this build, only onError is ever called.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
