// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), an ad service out of reach here.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The banner: a plain view of the banner's height that says it is an ad.
 */
public class AdView extends TextView implements Ad {
    private final String placementId;
    private LoadAdConfig config;

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        this.placementId = placementId;
        setText("Ad");
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setHeight((int) (size.height * context.getResources().getDisplayMetrics().density));
    }

    public LoadAdConfig buildLoadAdConfig() {
        return new LoadAdConfig();
    }

    public void loadAd(LoadAdConfig config) {
        destroy();
        this.config = config;
        config.load(getContext(), this, placementId);
    }

    public void destroy() {
        if (config != null)
            config.destroy();
    }
}
