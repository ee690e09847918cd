/*
 * Tests the ArbFacebook ad wrapper on a Robolectric activity whose content is a placeholder
 * ImageView followed by an ad container carrying the layoutADS id. setUp registers every fallback
 * and rewarded callback to do nothing but append a label to calls. The tests can then assert
 * exactly which callbacks fired and in what order. Between steps they call Host.idle(50) before
 * checking the views or the load state. Tests that expect a real banner or interstitial call
 * AudienceNetworkAds.initialize first; the failure test does not.
 */
package com.dalvevex.arbfacebook;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bridanor.chm.run.Host;
import com.dalvevex.arbactivity.ArbCompatActivity;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ArbFacebookTest {
    private ArbCompatActivity act;
    private LinearLayout layoutADS;
    private ImageView imageAds;
    private ArbFacebook faceAds;
    /**
     * Shared by all five callbacks and filled in firing order. JUnit builds a new test instance
     * per test, so each test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        act = Robolectric.buildActivity(ArbCompatActivity.class).setup().get();
        LinearLayout root = new LinearLayout(act);
        layoutADS = new LinearLayout(act);
        layoutADS.setId(com.dalvevex.arbstandard.R.id.layoutADS);
        imageAds = new ImageView(act);
        // The placeholder is added before the container, so the ad container is the second child
        // of root.
        root.addView(imageAds);
        root.addView(layoutADS);
        act.setContentView(root);
        faceAds = new ArbFacebook(act);
        faceAds.startAdmobInterstitial(() -> calls.add("start AdMob interstitial"));
        faceAds.startAdmobBanner(() -> calls.add("start AdMob banner"));
        faceAds.setFailedFaceInterstitial(() -> calls.add("failed interstitial"));
        faceAds.showAdmobInterstitial(() -> calls.add("show AdMob interstitial"));
        faceAds.showRewarded(() -> calls.add("rewarded"));
    }

    /**
     * executeBanner must put an AdView as the container's first child and show the arb_ads
     * placeholder at the expected height. Once idled, the placeholder must be gone and the
     * container must take that same height: 50 on a default screen, 90 under the "large"
     * qualifier.
     */
    private void banner(int height) throws Exception {
        AudienceNetworkAds.initialize(act);
        faceAds.executeBanner("YOUR_BANNER_PLACEMENT_ID", layoutADS, imageAds);
        assertTrue(layoutADS.getChildAt(0) instanceof AdView);
        assertEquals(R.drawable.arb_ads, shadowOf(imageAds.getDrawable()).getCreatedFromResId());
        assertEquals(height, imageAds.getLayoutParams().height);
        Host.idle(50);
        assertEquals(View.GONE, imageAds.getVisibility());
        assertEquals(height, layoutADS.getLayoutParams().height);
    }

    @Test
    public void bannerShowsThePlaceholderAtPhoneHeightUntilItLoads() throws Exception {
        banner(50);
    }

    @Test
    @Config(qualifiers = "large")
    public void bannerShowsThePlaceholderAtTabletHeightUntilItLoads() throws Exception {
        banner(90);
    }

    @Test
    public void interstitialShowsAfterTheCountdown() throws Exception {
        AudienceNetworkAds.initialize(act);
        faceAds.executeInterstitial("YOUR_INTERSTITIAL_PLACEMENT_ID", false);
        Host.idle(50);
        assertTrue(faceAds.isLoadInterstitial());
        faceAds.showFaceInterstitialThread(false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView number = dialog.findViewById(com.dalvevex.arbstandard.R.id.imageNumber);
        List<Integer> shown = new ArrayList<>();
        // Polls at most 200 times while the dialog is showing. A resource id is recorded only when
        // it differs from the last one recorded, so repeated frames collapse and the list holds
        // the countdown order 4, 3, 2, 1, 0.
        for (int i = 0; i < 200 && dialog.isShowing(); i++) {
            Host.idle(50);
            if (number.getDrawable() != null && (shown.isEmpty() || shown.get(shown.size() - 1) != shadowOf(number.getDrawable()).getCreatedFromResId()))
                shown.add(shadowOf(number.getDrawable()).getCreatedFromResId());
        }
        assertEquals(List.of(com.dalvevex.arbstandard.R.drawable.arb_num_4, com.dalvevex.arbstandard.R.drawable.arb_num_3,
                com.dalvevex.arbstandard.R.drawable.arb_num_2, com.dalvevex.arbstandard.R.drawable.arb_num_1,
                com.dalvevex.arbstandard.R.drawable.arb_num_0), shown);
        // After the countdown closes the dialog the interstitial no longer counts as loaded, and
        // no fallback or rewarded callback has fired.
        assertTrue(!faceAds.isLoadInterstitial());
        assertTrue(calls.isEmpty());
    }

    @Test
    public void emptyIDsStartTheAdMobFallbacks() {
        // An empty placement id goes straight to the AdMob start callbacks, interstitial first and
        // then banner, and no view is added to the container.
        faceAds.executeInterstitial("", false);
        faceAds.executeBanner("", layoutADS, imageAds);
        assertEquals(List.of("start AdMob interstitial", "start AdMob banner"), calls);
        assertEquals(0, layoutADS.getChildCount());
    }

    @Test
    public void failedLoadsCallTheFallbacksOncePerRunOfFailures() throws Exception {
        // No initialize call precedes these loads, unlike the success tests.
        faceAds.executeInterstitial("YOUR_INTERSTITIAL_PLACEMENT_ID", false);
        faceAds.executeBanner("YOUR_BANNER_PLACEMENT_ID", layoutADS, imageAds);
        Host.idle(50);
        // A second interstitial attempt after the first failure still leaves a single "failed
        // interstitial" and a single "start AdMob interstitial" entry in calls.
        faceAds.executeInterstitial("YOUR_INTERSTITIAL_PLACEMENT_ID", false);
        Host.idle(50);
        assertEquals(List.of("failed interstitial", "start AdMob interstitial", "start AdMob banner"), calls);
        assertEquals(View.GONE, layoutADS.getChildAt(0).getVisibility());
        assertTrue(!faceAds.isLoadInterstitial());
        // Passing a supplier overrides the loaded check. showFaceInterstitial then hands off to
        // the AdMob show callback, which becomes the fourth entry in calls.
        faceAds.isLoadInterstitial(() -> true);
        assertTrue(faceAds.isLoadInterstitial());
        faceAds.showFaceInterstitial();
        assertEquals("show AdMob interstitial", calls.get(3));
    }

    @Test
    public void rewardedAdCallsItsCallback() {
        // showAdsRewarded returns true and runs the rewarded callback once, with no ad load in
        // between.
        assertTrue(faceAds.showAdsRewarded());
        assertEquals(List.of("rewarded"), calls);
    }

    @Test
    public void destroyFreesBothAds() throws Exception {
        AudienceNetworkAds.initialize(act);
        faceAds.executeInterstitial("YOUR_INTERSTITIAL_PLACEMENT_ID", false);
        faceAds.executeBanner("YOUR_BANNER_PLACEMENT_ID", layoutADS, imageAds);
        // destroy runs before the queued loads are idled, so the placeholder stays visible and no
        // interstitial is left loaded.
        faceAds.destroy();
        Host.idle(50);
        assertEquals(View.VISIBLE, imageAds.getVisibility());
        assertTrue(!faceAds.isLoadInterstitial());
    }
}
