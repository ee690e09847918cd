package com.dalvevex.arbstandard;

import android.content.Context;
import android.widget.BaseAdapter;

public abstract class ArbBaseAdapter extends BaseAdapter {
    private int countView = 0;

    /**
     * Called for each row shown: a long list scrolled through frees memory every hundred rows.
     */
    public void refreshSystem(Context context) {
        countView++;
        if (countView % 100 == 0)
            System.gc();
    }
}
