// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), an ad service out of reach here.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * One load request, built by buildLoadAdConfig().withAdListener(listener).build(). It answers on
 * the main thread: loaded for a placement ID once AudienceNetworkAds is initialized for the app,
 * an error otherwise.
 */
public class LoadAdConfig {
    AdListener listener;
    boolean isLoaded = false;

    public LoadAdConfig withAdListener(AdListener listener) {
        this.listener = listener;
        return this;
    }

    public LoadAdConfig build() {
        return this;
    }

    void load(Context context, final Ad ad, String placementId) {
        final String error = placementId.equals("") ? "No placement ID"
                : !AudienceNetworkAds.isInitialized(context) ? "AudienceNetworkAds is not initialized" : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null)
                    return;
                if (error == null) {
                    isLoaded = true;
                    listener.onAdLoaded(ad);
                } else {
                    listener.onError(ad, new AdError(error));
                }
            }
        });
    }

    void destroy() {
        listener = null;
        isLoaded = false;
    }
}
