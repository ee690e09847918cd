/*
 * A right-to-left pager that only forwards both standard view constructors to RtlViewPager, so it
 * can be inflated from layouts.
 */
package com.bridanor.chm;

import android.content.Context;
import android.util.AttributeSet;

/**
 * RTL View Pager
 */
public class ArbViewPager extends RtlViewPager {
    public ArbViewPager(Context context) {
        super(context);
    }

    public ArbViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
