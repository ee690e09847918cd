/*
 * Holds app-wide state: the main activity and the page titles and count that the pager adapter
 * reads. It also offers helpers for messages and for numbers read from raw files.
 */
package com.bridanor.chm;

import android.content.Context;

import com.dalvevex.arbstandard.ArbConvert;
import com.dalvevex.arbstandard.ArbFile;
import com.dalvevex.arbstandard.ArbGlobal;

/**
 * Global class save all public values and methods
 */
public class Global extends ArbGlobal {
    public static boolean isFree = true;
    public static final boolean isSaveUrl = false;
    /**
     * Must be set before showMes or any other code that uses Global.act runs.
     */
    public static MainApp act;
    public static String searchWord = "";
    public static String[] titlePage = new String[TypeApp.MaxPage];
    public static int PageCount;

    public static void showMes(String mes) {
        showMes(act, mes);
    }

    public static int getFileNum(Context context, int rawID) {
        String text = ArbFile.getFileText(context, rawID);
        // The first character of the file text is skipped before conversion, so the text must be
        // at least one character long.
        return ArbConvert.StrToInt(text.substring(1, text.length()));
    }
}
