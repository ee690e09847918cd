package com.dalvevex.arbstandard;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Developer options, kept in the app's preferences: isAds puts the test ad placement in place,
 * isSql logs every SQL statement.
 */
public class ArbDeveloper {
    public static boolean isAds = false;
    public static boolean isSql = false;

    public static void reloadDeveloperOption(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), 0);
        isAds = preferences.getBoolean("isAds", false);
        isSql = preferences.getBoolean("isSql", false);
    }
}
