/*
 * Settings screen that shows font size, display speed and page mode as radio buttons, and keeps
 * those choices in the app's shared preferences along with a run counter and two favourite values.
 * The static fields hold the live values. Reload fills them from preferences, LoadSetting copies
 * them into the radios, and Save copies the radios back and writes everything through
 * SaveRegistry. Closing the screen goes through finish, which saves, calls reloadSetting on
 * Global.act, shows a message and then calls quit to really close.
 */
package com.bridanor.chm;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.RadioButton;

import com.dalvevex.arbactivity.ArbBaseActivity;

public class Setting extends ArbBaseActivity {
    /**
     * Font size index: 0 is small, 1 medium and 2 large, as mapped in LoadSetting and Save.
     */
    public static int indexSize = 1;
    public static boolean isFastShow = true;
    public static boolean isMorePage = true;
    private RadioButton radioFontSmall;
    private RadioButton radioFontMedium;
    private RadioButton radioFontLarge;
    private RadioButton radioIsFast;
    private RadioButton radioIsNormal;
    private RadioButton radioMorePage;
    private RadioButton radioOnlyPage;

    /**
     * Not edited on this screen, but persisted by SaveRegistry and read back by Reload.
     */
    public static int partFAV = 0;
    public static int pageFAV = 0;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        try {
            setTitle(R.string.arb_setting);
            radioFontSmall = findViewById(R.id.radioFontSmall);
            radioFontMedium = findViewById(R.id.radioFontMedium);
            radioFontLarge = findViewById(R.id.radioFontLarge);

            radioIsNormal = findViewById(R.id.radioIsNormal);
            radioIsFast = findViewById(R.id.radioIsFast);

            radioOnlyPage = findViewById(R.id.radioOnlyPage);
            radioMorePage = findViewById(R.id.radioMorePage);
            // Both calls must come after the finds above, since LoadSetting dereferences every
            // radio field.
            SetTable();
            LoadSetting();
        } catch (Exception ex) {
            Global.addError("038", ex);
        }
    }

    public void SaveSetting() {
        try {
            if (Save()) {
                Global.act.reloadSetting();
                Global.showMes(this, R.string.arb_save_setting);
                quit();
            }
        } catch (Exception ex) {
            Global.addError("039", ex);
        }
    }

    public void SetTable() {
        findViewById(R.id.layoutStyle).setBackgroundColor(TypeApp.defColor);
        findViewById(R.id.layoutGroupSize).setBackgroundColor(TypeApp.defColor);
        findViewById(R.id.layoutSetting).setBackgroundColor(TypeApp.defColor);
        findViewById(R.id.layoutSearch).setBackgroundColor(TypeApp.defColor);
    }
    /**
     * Each key falls back to the current static value, so a missing key keeps the in-memory
     * default; on a first run indexSize stays 1.
     */
    public static void Reload() {
        SharedPreferences preferences = Global.act.getSharedPreferences(Global.act.getPackageName(), 0);
        indexSize = preferences.getInt("indexSize", indexSize);
        isFastShow = preferences.getBoolean("isFastShow", isFastShow);
        isMorePage = preferences.getBoolean("isMorePage", isMorePage);
        Global.indexRunApp = preferences.getInt("indexRunApp", Global.indexRunApp);

        partFAV = preferences.getInt("partFAV", partFAV);
        pageFAV = preferences.getInt("pageFAV", pageFAV);
    }

    public void LoadSetting() {

        radioFontSmall.setChecked(indexSize == 0);
        radioFontMedium.setChecked(indexSize == 1);
        radioFontLarge.setChecked(indexSize == 2);

        radioIsNormal.setChecked(!isFastShow);
        radioIsFast.setChecked(isFastShow);

        radioOnlyPage.setChecked(!isMorePage);
        radioMorePage.setChecked(isMorePage);

    }

    public boolean Save() {
        // If no font radio is checked, indexSize keeps its previous value.
        if (radioFontSmall.isChecked()) indexSize = 0;
        else if (radioFontMedium.isChecked()) indexSize = 1;
        else if (radioFontLarge.isChecked()) indexSize = 2;

        isFastShow = radioIsFast.isChecked();

        isMorePage = radioMorePage.isChecked();

        SaveRegistry();
        return true;
    }

    public static void SaveRegistry() {
        SharedPreferences.Editor editor = Global.act.getSharedPreferences(Global.act.getPackageName(), 0).edit();
        editor.putInt("indexSize", indexSize);
        editor.putBoolean("isFastShow", isFastShow);
        editor.putBoolean("isMorePage", isMorePage);
        editor.putInt("indexRunApp", Global.indexRunApp);
        editor.putInt("partFAV", partFAV);
        editor.putInt("pageFAV", pageFAV);
        // commit writes synchronously, so the values are stored before this method returns.
        editor.commit();
    }

    public static void StartApp() {
        Global.indexRunApp++;
        // The counter wraps: 100000 becomes 100001, which is reset to 0.
        if (Global.indexRunApp > 100000) Global.indexRunApp = 0;
        SaveRegistry();
    }

    // Closing the screen saves the chosen settings; quit() does the actual finish.
    public void finish() {
        SaveSetting();
    }

    public void quit() {
        // Calls the base finish directly, so closing does not re-enter the overriding finish and
        // save again.
        super.finish();
    }
}
