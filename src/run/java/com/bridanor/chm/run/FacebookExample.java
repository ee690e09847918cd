/*
 * Builds a minimal screen in a Robolectric activity: a placeholder image above a layout that
 * carries R.id.layoutADS. It then drives ArbFacebook through a banner and an interstitial and
 * prints the state after each step. Host.idle gives the loads time to finish between steps. The
 * countdown loop polls the dialog every 50 ms until it closes.
 */
package com.bridanor.chm.run;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bridanor.chm.R;
import com.dalvevex.arbactivity.ArbCompatActivity;
import com.dalvevex.arbfacebook.ArbFacebook;
import com.dalvevex.arbstandard.ArbGlobal;
import com.facebook.ads.AudienceNetworkAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * ArbFacebook in an ArbCompatActivity: a banner with its placeholder, then an interstitial with
 * its countdown. Prints what happened.
 */
public class FacebookExample {
    public static void main(String[] args) {
        Host.run(Example.class);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Example {
        @Test
        public void run() throws Exception {
            ArbCompatActivity act = Robolectric.buildActivity(ArbCompatActivity.class).setup().get();
            LinearLayout root = new LinearLayout(act);
            root.setOrientation(LinearLayout.VERTICAL);
            LinearLayout layoutADS = new LinearLayout(act);
            layoutADS.setId(R.id.layoutADS);
            ImageView imageAds = new ImageView(act);
            root.addView(imageAds);
            root.addView(layoutADS);
            act.setContentView(root);

            // The ad network is initialised before ArbFacebook makes any request.
            AudienceNetworkAds.initialize(act);
            ArbFacebook faceAds = new ArbFacebook(act);
            faceAds.executeBanner("YOUR_BANNER_PLACEMENT_ID", layoutADS, imageAds);
            // The shadow records which resource a drawable was created from, which a real drawable
            // does not keep, so the placeholder's image can be printed by name together with its
            // height.
            System.out.println("Banner requested: placeholder " + name(act, shadowOf(imageAds.getDrawable()).getCreatedFromResId())
                    + ", " + imageAds.getLayoutParams().height + " px high");
            Host.idle(100);
            System.out.println("Banner loaded: placeholder " + (imageAds.getVisibility() == View.GONE ? "hidden" : "shown")
                    + ", ad layout " + layoutADS.getLayoutParams().height + " px high");

            faceAds.executeInterstitial("YOUR_INTERSTITIAL_PLACEMENT_ID", false);
            Host.idle(100);
            System.out.println("Interstitial loaded: " + faceAds.isLoadInterstitial());
            faceAds.showFaceInterstitialThread(false);
            // The dialog is taken as the latest one Robolectric recorded, so no other dialog may
            // open between the show call and this lookup.
            Dialog dialog = ShadowDialog.getLatestDialog();
            ImageView imageNumber = dialog.findViewById(R.id.imageNumber);
            int shown = 0;
            // Each pass lets 50 ms of work run. A number is printed only when the image's resource
            // id differs from the last one printed, so each countdown step appears once however
            // many polls it lasts.
            while (dialog.isShowing()) {
                Host.idle(50);
                if (imageNumber.getDrawable() != null && shadowOf(imageNumber.getDrawable()).getCreatedFromResId() != shown) {
                    shown = shadowOf(imageNumber.getDrawable()).getCreatedFromResId();
                    System.out.println("Countdown: " + name(act, shown));
                }
            }
            // The print treats a false isLoadInterstitial after the countdown as meaning the ad
            // was shown.
            System.out.println("Countdown closed; the interstitial was shown: " + !faceAds.isLoadInterstitial());
            faceAds.destroy();
            // The log holds everything ArbGlobal collected during the run, including errors logged
            // by the ad code.
            System.out.println("Log:\n" + ArbGlobal.getMes());
        }

        /**
         * Turns a resource id into its entry name, so the output shows names instead of numbers.
         */
        private static String name(ArbCompatActivity act, int resID) {
            return act.getResources().getResourceEntryName(resID);
        }
    }
}
