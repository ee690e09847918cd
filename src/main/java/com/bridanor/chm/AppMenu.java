/*
 * Builds the app's options menu and acts on its rows. startMenu registers the rows under fixed
 * IDs. clickMenu matches the chosen ID to open settings, show the about screen, open the reference
 * dialog or close the app. The reference row appears only when TypeApp.reference1 is set. The
 * dialog fills two name and site rows from TypeApp.reference1 and reference2, using two lookup
 * methods that cover the same enum cases.
 */
package com.bridanor.chm;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalvevex.arbabout.ArbAbout;
import com.dalvevex.arbstandard.ArbInternet;
import com.dalvevex.arbstandard.ArbMenu;

public class AppMenu extends ArbMenu {
    /**
     * clickMenu compares against these row IDs, so each must be distinct; they need not be
     * contiguous, and 6 is not used.
     */
    private final int AboutID = 3;
    private final int ExitID = 4;
    private final int SettingID = 5;
    private final int ReferenceID = 7;

    //--------------------------------------------------------------
    public AppMenu() {
    }

    //--------------------------------------------------------------
    @Override
    public void startMenu() {
        addRow(SettingID, R.string.arb_setting);

        // Without a first reference there is nothing to show, so the row is left out and
        // ReferenceID can never be clicked.
        if (TypeApp.reference1 != TypeApp.TypeReference.None) {
            addRow(ReferenceID, R.string.arb_reference);
        }

        addRow(AboutID, R.string.arb_about);
        addRow(ExitID, R.string.arb_exit);
    }

    //--------------------------------------------------------------
    @Override
    public void clickMenu(int pos) {
        // The argument is matched against the IDs passed to addRow in startMenu; an unknown value
        // falls through and does nothing.
        if (pos == SettingID) {
            Global.act.ShowSetting();
        } else if (pos == AboutID) {
            new ArbAbout(Global.act, ArbAbout.TAboutInfo.BridaNor);
        } else if (pos == ExitID) {
            Global.act.closeAll();
        } else if (pos == ReferenceID) {
            Reference();
        }
    }


    //-----------------------------------------------------------------------------------------
    public void Reference() {
        // A new dialog is built on every call and nothing keeps it; both the close button and a
        // touch outside dismiss it.
        final Dialog dialog = new Dialog(Global.act, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        dialog.setContentView(R.layout.reference);
        dialog.setTitle(R.string.arb_reference);
        dialog.setCanceledOnTouchOutside(true);
        dialog.findViewById(R.id.layoutMain).setBackgroundColor(TypeApp.defColor);

        Button buttonClose = dialog.findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ((TextView) dialog.findViewById(R.id.textName1)).setText(getReferenceName(TypeApp.reference1));

        TextView textWikipedia = dialog.findViewById(R.id.textWikipedia);
        textWikipedia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ArbInternet.openURL(act, TypeApp.referenceWikipedia);
            }
        });


        final TextView textWeb1 = dialog.findViewById(R.id.textWeb1);
        // The site shown is also the address opened on click, so the link and its label always
        // match; a reference without a site gets empty text.
        textWeb1.setText(getReferenceWeb(TypeApp.reference1));
        textWeb1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ArbInternet.openURL(act, textWeb1.getText().toString());
            }
        });

        ((TextView) dialog.findViewById(R.id.textName2)).setText(getReferenceName(TypeApp.reference2));

        final TextView textWeb2 = dialog.findViewById(R.id.textWeb2);
        textWeb2.setText(getReferenceWeb(TypeApp.reference2));
        textWeb2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ArbInternet.openURL(act, textWeb2.getText().toString());
            }
        });
        // The second row is hidden when reference2 has no site, which covers None, unlisted values
        // and Omelketab alike; the first row stays visible even if its site is empty.
        if (textWeb2.getText().toString().equals("")) {
            dialog.findViewById(R.id.linearLayout2).setVisibility(View.GONE);
        }

        dialog.show();
    }

    //-----------------------------------------------------------------------------------------
    private String getReferenceName(TypeApp.TypeReference reference) {
        // Maps a reference to its Arabic display name; None or any value not listed yields an
        // empty string.
        if (reference == TypeApp.TypeReference.Omelketab) return "أم الكتاب للأبحاث والدراسات الإلكترونية";
        else if (reference == TypeApp.TypeReference.Dorar) return "الدررالسنية";
        else if (reference == TypeApp.TypeReference.Qurankareem) return "موقع علوم القرآن الكريم";
        else if (reference == TypeApp.TypeReference.Islamspirit) return "موقع روح الإسلام";
        else if (reference == TypeApp.TypeReference.AlEman) return "نداء الإيمان";
        else if (reference == TypeApp.TypeReference.DarAlIslam) return "دار الإسلام";
        else if (reference == TypeApp.TypeReference.AhlAlhdeeth) return "ملتقى أهل الحديث";
        else if (reference == TypeApp.TypeReference.IslamicAffairsKuwait) return "وزارة الأوقاف والشئون الإسلامية الكويت";
        else if (reference == TypeApp.TypeReference.Alwarraq) return "موقع الوراق";
        return "";
    }

    //-----------------------------------------------------------------------------------------
    private String getReferenceWeb(TypeApp.TypeReference reference) {
        // Maps a reference to its host name without a scheme; Omelketab, None and unlisted values
        // yield an empty string, which Reference uses to hide the second row.
        if (reference == TypeApp.TypeReference.Omelketab) return "";
        else if (reference == TypeApp.TypeReference.Dorar) return "www.dorar.net";
        else if (reference == TypeApp.TypeReference.Qurankareem) return "www.qurankareem.info";
        else if (reference == TypeApp.TypeReference.Islamspirit) return "www.islamspirit.com";
        else if (reference == TypeApp.TypeReference.AlEman) return "www.al-eman.com";
        else if (reference == TypeApp.TypeReference.DarAlIslam) return "www.islamhouse.com";
        else if (reference == TypeApp.TypeReference.AhlAlhdeeth) return "www.ahlalhdeeth.com";
        else if (reference == TypeApp.TypeReference.IslamicAffairsKuwait) return "www.awkaf.net";
        else if (reference == TypeApp.TypeReference.Alwarraq) return "www.alwaraq.net";
        return "";
    }
}
