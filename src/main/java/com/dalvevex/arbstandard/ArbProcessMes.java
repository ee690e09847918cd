/*
 * Reads the log when execute is called, so messages added later appear only on the next call.
 */
package com.dalvevex.arbstandard;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Shows the message log that ArbGlobal collected.
 */
public class ArbProcessMes {
    private final Activity act;

    public ArbProcessMes(Activity act) {
        this.act = act;
    }

    public void execute() {
        new AlertDialog.Builder(act).setMessage(ArbGlobal.getMes()).show();
    }
}
