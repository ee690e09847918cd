/*
 * Builds and shows an AlertDialog titled with the app's label, whose message is the package's
 * versionName over the name of the TAboutInfo constant. Any failure while reading the package info
 * or showing the dialog is logged instead of thrown.
 */
package com.dalvevex.arbabout;

import android.app.Activity;
import android.app.AlertDialog;

import com.dalvevex.arbstandard.ArbGlobal;

/**
 * The About dialog: the app's name and version, and its maker.
 */
public class ArbAbout {
    public enum TAboutInfo {BridaNor}

    public ArbAbout(Activity act, TAboutInfo info) {
        try {
            String version = act.getPackageManager().getPackageInfo(act.getPackageName(), 0).versionName;
            new AlertDialog.Builder(act)
                    .setTitle(act.getApplicationInfo().loadLabel(act.getPackageManager()))
                    .setMessage(version + "\n" + info.name())
                    .show();
        } catch (Exception e) {
            ArbGlobal.addError("ArbAbout", e);
        }
    }
}
