// Stand-in for Facebook Audience Network's AdListener: no ads in this build, only onError is ever called.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);
}
