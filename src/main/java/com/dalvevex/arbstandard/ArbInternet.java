/*
 * Hands work to other apps through intents: shareHTML offers HTML through the system chooser, and
 * openURL opens an address in a viewer.
 */
package com.dalvevex.arbstandard;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;

public class ArbInternet {
    public static void shareHTML(Context context, String html) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/html");
        intent.putExtra(Intent.EXTRA_HTML_TEXT, html);
        // A plain-text copy goes alongside for receivers that ignore the HTML extra.
        intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(html).toString());
        context.startActivity(Intent.createChooser(intent, null));
    }

    public static void openURL(Context context, String url) {
        if (url.equals(""))
            return;
        if (!url.contains("://"))
            url = "http://" + url;
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
