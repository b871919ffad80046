/*
 * Records on RequestCuddleActivity whether an interstitial ad is ready: a successful load sets
 * showInterstitial to true, and an error sets it to false. Clicks, display and dismissal leave the
 * flag unchanged.
 */
package com.obbenor.cuddlr;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

class RequestInterstitialAdListener implements InterstitialAdListener {
    final RequestCuddleActivity activity;

    RequestInterstitialAdListener(RequestCuddleActivity act) { activity = act; }

    @Override
    public void onError(Ad ad, AdError error) {
        activity.showInterstitial = false;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        activity.showInterstitial = true;
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
    }
}
