// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), an ad service out of reach here.
package com.facebook.ads;

import android.content.Context;

public class NativeAd extends AdBase {
    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }
}
