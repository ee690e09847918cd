// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), an ad service out of reach here.
package com.facebook.ads;

import android.content.Context;

abstract class AdBase implements Ad {
    final Context context;
    final String placementId;
    LoadAdConfig config;

    AdBase(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public LoadAdConfig buildLoadAdConfig() {
        return new LoadAdConfig();
    }

    public void loadAd(LoadAdConfig config) {
        destroy();
        this.config = config;
        config.load(context, this, placementId);
    }

    public void destroy() {
        if (config != null)
            config.destroy();
    }
}
