package com.dalvevex.arbactivity;

import android.os.Handler;
import android.os.Looper;

import com.dalvevex.arbstandard.ArbGlobal;

/**
 * An activity that shows its splash for a while, then the program.
 */
public class ArbBaseActivity extends ArbCompatActivity {

    /**
     * The splash stays for the given milliseconds; then showProgram runs on the UI thread.
     */
    public void startTimer(int time) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                showProgram();
            }
        }, time);
    }

    public void showProgram() {
    }

    public void closeAll() {
        finish();
    }

    public void addMes(String mes) {
        ArbGlobal.addMes(mes);
    }

    public void showMes(int resID) {
        ArbGlobal.showMes(this, resID);
    }
}
