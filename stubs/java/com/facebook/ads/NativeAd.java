// Stand-in for Facebook Audience Network's NativeAd: no ads in this build. loadAd() finds no fill and
// calls the listener's onError on the main thread; nothing is ever loaded, so the ad's texts and icon are null.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

public class NativeAd implements Ad {
    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    private AdListener listener;
    private View registeredView;

    public NativeAd(Context context, String placementId) {
    }

    // No fill: the listener hears so on the main thread, as from a real ad request
    static void postNoFill(final Ad ad, final AdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(ad, AdError.NO_FILL);
                }
            }
        });
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        postNoFill(this, listener);
    }

    public String getAdTitle() {
        return null;
    }

    public String getAdBody() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public Image getAdIcon() {
        return null;
    }

    public void registerViewForInteraction(View view) {
        registeredView = view;
    }

    public void unregisterView() {
        registeredView = null;
    }

    // No ad is ever loaded, so there is never an image to show.
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
    }
}
