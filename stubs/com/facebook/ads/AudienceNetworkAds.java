// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), an ad service out of reach here.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    private static Context application;

    public static void initialize(Context context) {
        application = context.getApplicationContext();
    }

    static boolean isInitialized(Context context) {
        return application != null && application == context.getApplicationContext();
    }
}
