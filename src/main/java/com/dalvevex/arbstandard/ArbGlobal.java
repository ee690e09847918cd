package com.dalvevex.arbstandard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shared by the maker's apps: the message log that every class writes to, and small helpers.
 */
public class ArbGlobal {
    public static int indexRunApp = 0;
    private static final StringBuffer mes = new StringBuffer();

    public static void addMes(String text) {
        mes.append(text).append("\n");
    }

    public static void addError(String errorID, Exception e) {
        addMes("Error " + errorID + ": " + e);
    }

    public static String getMes() {
        return mes.toString();
    }

    /**
     * Shows a toast; callable from any thread, as the searches' own threads call it.
     */
    public static void showMes(final Context context, final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_LONG).show();
            }
        });
    }

    public static void showMes(Context context, int resID) {
        showMes(context, context.getString(resID));
    }

    /**
     * Removes the Arabic diacritics (tanween, harakat, shadda, sukun and the superscript alef).
     */
    public static String getDeleteCompositionAr(String text) {
        return text.replaceAll("[\\u064B-\\u065F\\u0670]", "");
    }
}
