// Stand-in for the maker's online promotion of its other apps (com.dalvevex.arbads), an ad
// service out of reach here: it shows nothing.
package com.dalvevex.arbads;

import android.app.Activity;

public class ArbMoreOnline {
    public static boolean isShowAds() {
        return false;
    }

    public ArbMoreOnline(Activity act, String appName) {
    }
}
