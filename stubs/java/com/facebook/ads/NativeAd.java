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

    private final Context context;
    private final String placementId;
    private AdListener listener;
    private View registeredView;

    public NativeAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(NativeAd.this, AdError.NO_FILL);
                }
            }
        });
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
