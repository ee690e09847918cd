/*
 * A WebView with only the constructor that layout inflation from XML uses.
 */
package com.dalvevex.arbstandard;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ArbWebView extends WebView {
    public ArbWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
