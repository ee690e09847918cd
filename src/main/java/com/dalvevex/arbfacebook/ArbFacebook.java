/*
 * Wraps Facebook Audience Network banner and interstitial ads for an ArbCompatActivity, and hands
 * control to fallback callbacks that the caller registers whenever a Facebook ad cannot be used.
 * executeBanner and executeInterstitial store a placement ID and start an asynchronous load. An
 * empty ID or an SDK load error sets the matching error flag and fires the start-Admob callback
 * instead. The error flags are shared between the SDK listeners and the public query and show
 * methods, so isLoadInterstitial and showFaceInterstitial route to the fallback callbacks while an
 * error is recorded. Callbacks registered after an execute call miss the fallback that an empty ID
 * fires at once.
 */
package com.dalvevex.arbfacebook;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalvevex.arbactivity.ArbCompatActivity;
import com.dalvevex.arbstandard.ArbGlobal;

public class ArbFacebook {
    /**
     * Banner placement ID set by executeBanner; the empty string makes loadFacebookBanner skip
     * Facebook and fall back straight away.
     */
    public String facebookAdsID = "";
    public String facebookInterstitialID = "";
    public ArbCompatActivity act;

    /**
     * Kept so the error listener can hide it and destroy can release it; each executeBanner call
     * that gets past the ID and layout checks replaces it with a new AdView.
     */
    private com.facebook.ads.AdView adViewBanner;
    private com.facebook.ads.InterstitialAd interstitialAd;
    /**
     * When true, each dismissal of the interstitial starts a fresh load on the same
     * InterstitialAd, so the next show has an ad ready.
     */
    private boolean isReloadInterstitial = false;
    /**
     * Set on an empty ID or a load error and cleared only by a successful onAdLoaded; while set,
     * further onError calls return early, so the fallback fires once per failure streak.
     */
    private boolean isErrorBanner = false;
    /**
     * Same rule for the interstitial; while it is true, show and load queries go to the registered
     * Admob callbacks instead of the SDK object.
     */
    private boolean isErrorInterstitial = false;

    /**
     * The activity is the context for both SDK objects, the source of resources, and the UI thread
     * that dialog and show work is posted to.
     */
    public ArbFacebook(ArbCompatActivity act) {
        this.act = act;
    }

    /**
     * The ID is stored before loading, so a later reload from the dismiss listener uses the same
     * placement.
     */
    public void executeInterstitial(String facebookID, boolean isReloadInterstitial) {
        try {
            this.facebookInterstitialID = facebookID;
            this.isReloadInterstitial = isReloadInterstitial;
            loadFacebookInterstitial();
        } catch (Exception e) {
            ArbGlobal.addError("ArbFacebook", e);
        }
    }

    /**
     * layoutADS receives the AdView; imageAds is a placeholder picture shown until the real ad
     * arrives, and may be null.
     */
    public void executeBanner(String facebookID, final LinearLayout layoutADS, final ImageView imageAds) {
        try {
            this.facebookAdsID = facebookID;
            loadFacebookBanner(layoutADS, imageAds);
        } catch (Exception e) {
            ArbGlobal.addError("ArbFacebook", e);
        }
    }

    /**
     * An empty ID falls back without touching the layout, while a null layout returns with no ad
     * and no fallback; both checks run before any SDK object is built.
     */
    private void loadFacebookBanner(final LinearLayout layoutADS, final ImageView imageAds) {
        try {
            if (facebookAdsID.equals("")) {
                isErrorBanner = true;
                setStartAdmobBanner();
                return;
            }
            if (layoutADS == null) return;

            ArbGlobal.addMes("loadFacebookBanner: " + facebookAdsID);
            // One flag drives both the ad size (90 on tablets, 50 otherwise) and the placeholder
            // height, so the two match.
            boolean isTablet = act.getResources().getBoolean(R.bool.is_tablet);


            adViewBanner = new com.facebook.ads.AdView(act, facebookAdsID, isTablet ? com.facebook.ads.AdSize.BANNER_HEIGHT_90 : com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            // Create a listener to handle callback events for the banner ad
            final com.facebook.ads.AdListener listener
                    = new com.facebook.ads.AdListener() {
                @Override
                public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                    try {
                        // Called if the ad fails to load
                        ArbGlobal.addMes("Ad failed to Face load: " + adError.getErrorMessage());
                        // Guards against repeated errors reaching the fallback more than once
                        // before a successful load clears the flag.
                        if (isErrorBanner) return;
                        isErrorBanner = true;
                        // Hiding the failed view keeps it from taking space in layoutADS while the
                        // fallback banner is shown.
                        if (adViewBanner != null) adViewBanner.setVisibility(View.GONE);
                        setStartAdmobBanner();
                        return;
                    } catch (Exception e) {
                        ArbGlobal.addError("ArbFacebook", e);
                    }
                }

                @Override
                public void onAdLoaded(com.facebook.ads.Ad ad) {
                    // Called when an ad is successfully loaded.
                    try {
                        isErrorBanner = false;
                        ArbGlobal.addMes("Ad loaded. Face Banner!");
                        //عند نجاح اعلانات الفيس بوك نلغي اعلانات الادموب
                        act.setLoadAdsFacebook(true);
                        // Passes true here, while the layout listener below passes false on every
                        // layout pass; what the flag changes is decided by the activity.
                        act.settingHeightBanner(true);

                        // The placeholder is only needed until the real ad is shown, so it is
                        // hidden on the first successful load.
                        if (imageAds != null) imageAds.setVisibility(View.GONE);
                    } catch (Exception e) {
                        ArbGlobal.addError("ArbFacebook", e);
                    }
                }

                @Override
                public void onAdClicked(com.facebook.ads.Ad ad) {
                    try {
                        ArbGlobal.addMes("onAdClicked");
                    } catch (Exception e) {
                        ArbGlobal.addError("ArbFacebook", e);
                    }
                }

                @Override
                public void onLoggingImpression(com.facebook.ads.Ad ad) {
                    // Called when the ad impression is logged.
                }
            };

            // تضمين الاعلان في التخطيط الموحد لدينا
            layoutADS.addView(adViewBanner);
            // The listener is never removed, so it runs on every layout pass of the AdView, not
            // just the first.
            adViewBanner.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        act.settingHeightBanner(false);
                    } catch (Exception e) {
                        ArbGlobal.addError("ArbFacebook", e);
                    }
                }
            });
            // The load starts only after the view is in the layout and both listeners are
            // attached, so callbacks find everything in place.
            adViewBanner.loadAd(adViewBanner.buildLoadAdConfig()
                    .withAdListener(listener)
                    .build());

            // Runs right after the asynchronous load request, so the placeholder is sized and
            // visible while the ad is still loading.
            loadFacebookBannerHide(isTablet, imageAds);
        } catch (Exception e) {
            ArbGlobal.addError("ArbFacebook", e);
        }
    }

    /**
     * Relies on imageAds already having layout params from its parent; only the height is changed,
     * the width is left as laid out.
     */
    private void loadFacebookBannerHide(final boolean isTablet, final ImageView imageAds) {
        if (imageAds == null) return;

        try {
            //اظهار صورة اعلانية الى ان يتم تحميل اعلان الفيس بوك
            imageAds.setImageResource(R.drawable.arb_ads);
            ViewGroup.LayoutParams params = imageAds.getLayoutParams();
            if (isTablet) {
                // getDimension returns pixels as a float and the cast truncates, so for example
                // 78.75 becomes 78.
                params.height = (int) act.getResources().getDimension(R.dimen.arb_banner_height_90);
            } else {
                params.height = (int) act.getResources().getDimension(R.dimen.arb_banner_height_50);
            }
            imageAds.setLayoutParams(params);
        } catch (Exception e) {
            ArbGlobal.addError("ArbFacebook", e);
        }
    }

    /**
     * The empty-ID check sits outside the try, so the fallback fires even before any SDK call.
     * isErrorInterstitial is not reset here, so after a failure show calls keep using the fallback
     * until the new ad reports loaded.
     */
    private void loadFacebookInterstitial() {
        if (facebookInterstitialID.equals("")) {
            isErrorInterstitial = true;
            setStartAdmobInterstitial();
            return;
        }

        try {
            ArbGlobal.addMes("loadFacebookInterstitial: " + facebookInterstitialID);
            // Any earlier interstitial is destroyed before its replacement is made, so repeated
            // executeInterstitial calls leave one live SDK object.
            if (interstitialAd != null) {
                interstitialAd.destroy();
                interstitialAd = null;
            }
            interstitialAd = new com.facebook.ads.InterstitialAd(act, facebookInterstitialID);

            // create the load callback
            loadInterstitial();
        } catch (Exception e) {
            ArbGlobal.addError("ArbFacebook", e);
        }
    }

    /**
     * Builds a fresh listener on each call and loads into the current interstitialAd; the dismiss
     * handler calls it again to reload the same object without re-creating it.
     */
    private void loadInterstitial() {
        // create an instance of the listener
        final com.facebook.ads.InterstitialAdListener listener = new com.facebook.ads.InterstitialAdListener() {
            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                // Interstitial ad could not be loaded
                try {
                    // Only the first error in a streak reaches the callbacks; onAdLoaded clears
                    // the flag again.
                    if (isErrorInterstitial) return;

                    ArbGlobal.addMes("Interstitial ad failed to Face load: " + adError.getErrorMessage());
                    isErrorInterstitial = true;
                    // The Facebook-failed callback runs before the start-Admob callback, so a
                    // handler can react to the failure before the fallback load begins.
                    startFailedFaceInterstitial();
                    setStartAdmobInterstitial();
                } catch (Exception e) {
                    ArbGlobal.addError("ArbFacebook", e);
                }
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                try {
                    ArbGlobal.addMes("Ad loaded. Face Interstitial!");
                    isErrorInterstitial = false;
                } catch (Exception e) {
                    ArbGlobal.addError("ArbFacebook", e);
                }
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
                // Ad click callback
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {
                // Ad impression logged callback
            }

            @Override
            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                // Interstitial dismissed callback
                try {
                    // Without the reload flag nothing happens on dismissal, and the next show
                    // depends on whatever state the SDK object is left in.
                    if (isReloadInterstitial) {
                        loadInterstitial();
                        return;
                    }
                } catch (Exception e) {
                    ArbGlobal.addError("ArbFacebook", e);
                }
            }
        };

        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig().withAdListener(listener).build());
    }

    /**
     * show is posted to the UI thread because callers such as showFaceInterstitial may run on any
     * thread.
     */
    private void showFacebookInterstitialIn() {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ArbGlobal.addMes("showFacebook Interstitial!");
                    interstitialAd.show();
                } catch (Exception e) {
                    ArbGlobal.addError("ArbFacebook", e);
                }
            }
        });
    }

    /**
     * With a live, error-free Facebook ad the answer comes from the SDK; otherwise it comes from
     * the registered OnIsLoadInterstitial, and is false when none is registered. Example: after a
     * load error the flag is true, so an Admob readiness check answers.
     */
    public boolean isLoadInterstitial() {
        try {
            if (interstitialAd != null && !isErrorInterstitial)
                return interstitialAd.isAdLoaded();

            return setIsLoadInterstitial();
        } catch (Exception e) {
            ArbGlobal.addError("ArbFacebook", e);
        }
        return false;
    }

    public void showFaceInterstitial() {
        try {
            // No ad object, or a recorded error, sends the show straight to the Admob callback
            // without asking the SDK.
            if (interstitialAd == null || isErrorInterstitial) {
                setShowAdmobInterstitial();
                return;
            }
            // isLoadInterstitial is re-checked here, so a Facebook ad that is still loading also
            // falls back instead of showing nothing.
            if (isLoadInterstitial()) {
                showFacebookInterstitialIn();
            } else {
                setShowAdmobInterstitial();
            }
        } catch (Exception e) {
            ArbGlobal.addError("ArbFacebook", e);
        }
    }

    //عرض عداد تنازلي ثم عرض الاعلان، isBigTime يطيل مدة كل خطوة
    public void showFaceInterstitialThread(final boolean isBigTime) {
        // The dialog must be built on the UI thread, so calls from other threads are posted there
        // and this call returns at once.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            //التشغيل على خيط الواجهة
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        showFaceInterstitialThreadIn(isBigTime);
                    } catch (Exception e) {
                        ArbGlobal.addError("ArbFacebook", e);
                    }
                }
            });
            return;
        }
        showFaceInterstitialThreadIn(isBigTime);
    }

    /**
     * Shows a full-screen dialog, then a background thread sleeps six times (i from 0 to 5) and
     * after each sleep posts a new number image. indexImage 1 to 4 give images 4, 3, 2, 1, and 5
     * and 6 both give 0. The total wait is 6 × 500 = 3000 ms, or 6 × 800 = 4800 ms when isBigTime,
     * before the dialog closes and the ad is shown.
     */
    private void showFaceInterstitialThreadIn(final boolean isBigTime) {
        try {
            final Dialog dialog = new Dialog(act, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.arb_ads_dialog_v2);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(act.getResources().getColor(R.color.arb_ads_background_transparent)));
            // Only touches outside the dialog are blocked; setCancelable is not called, so the
            // back key keeps the Dialog default.
            dialog.setCanceledOnTouchOutside(false);

            final ImageView imageNumber = dialog.findViewById(com.dalvevex.arbstandard.R.id.imageNumber);

            dialog.show();

            // Sleeping on a separate thread keeps the UI responsive, and every view change is
            // posted back because views may only be touched on the UI thread.
            new Thread() {
                public void run() {
                    try {
                        int time = 500;
                        if (isBigTime) time = 800;
                        for (int i = 0; i <= 5; i++) {
                            sleep(time);
                            final int indexImage = i + 1;

                            act.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (indexImage == 1)
                                            imageNumber.setImageResource(com.dalvevex.arbstandard.R.drawable.arb_num_4);
                                        else if (indexImage == 2)
                                            imageNumber.setImageResource(com.dalvevex.arbstandard.R.drawable.arb_num_3);
                                        else if (indexImage == 3)
                                            imageNumber.setImageResource(com.dalvevex.arbstandard.R.drawable.arb_num_2);
                                        else if (indexImage == 4)
                                            imageNumber.setImageResource(com.dalvevex.arbstandard.R.drawable.arb_num_1);
                                        else
                                            imageNumber.setImageResource(com.dalvevex.arbstandard.R.drawable.arb_num_0);
                                    } catch (Exception e) {
                                        ArbGlobal.addError("ArbFacebook", e);
                                    }
                                }
                            });
                        }

                        // Posted after the last number update, so the UI thread runs it after that
                        // update. Dismiss and show sit in separate try blocks, so a failed dismiss
                        // still shows the ad.
                        act.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //اغلاق النافذة
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    ArbGlobal.addError("ArbFacebook", e);
                                }
                                //اظهار الاعلان
                                try {
                                    // showFaceInterstitial decides between Facebook and the Admob
                                    // fallback at this moment, after the countdown, not when the
                                    // countdown started.
                                    showFaceInterstitial();
                                } catch (Exception e) {
                                    ArbGlobal.addError("ArbFacebook", e);
                                }
                            }
                        });
                    } catch (Exception e) {
                        ArbGlobal.addError("ArbFacebook", e);
                    }
                }
            }.start();
        } catch (Exception e) {
            ArbGlobal.addError("ArbFacebook", e);
        }
    }


    //=========================================================================internal
    public OnShowAdmobInterstitial mOnShowAdmobInterstitial;

    /**
     * Each callback pair below stores one listener per type, and a later registration replaces the
     * earlier one. The matching set/start method calls it only if one is registered and logs any
     * exception it throws.
     */
    public interface OnShowAdmobInterstitial {
        void onShowAdmobInterstitial();
    }

    public void showAdmobInterstitial(OnShowAdmobInterstitial mOnShowAdmobInterstitial) {
        this.mOnShowAdmobInterstitial = mOnShowAdmobInterstitial;
    }

    /**
     * Reached from showFaceInterstitial whenever the Facebook interstitial is missing, errored or
     * not yet loaded.
     */
    public void setShowAdmobInterstitial() {
        try {
            if (this.mOnShowAdmobInterstitial != null) {
                mOnShowAdmobInterstitial.onShowAdmobInterstitial();
            }
        } catch (Exception e) {
            ArbGlobal.addError("ArbFacebook", e);
        }
    }

    //=========================================================================internal
    public OnIsLoadInterstitial mOnIsLoadInterstitial;

    public interface OnIsLoadInterstitial {
        boolean OnIsLoadInterstitial();
    }

    public void isLoadInterstitial(OnIsLoadInterstitial mOnIsLoadInterstitial) {
        this.mOnIsLoadInterstitial = mOnIsLoadInterstitial;
    }

    /**
     * Answers for the fallback network when Facebook cannot; it returns false when no callback is
     * registered or the callback throws.
     */
    public boolean setIsLoadInterstitial() {
        try {
            if (this.mOnIsLoadInterstitial != null) {
                return mOnIsLoadInterstitial.OnIsLoadInterstitial();
            }
        } catch (Exception e) {
            ArbGlobal.addError("ArbFacebook", e);
        }
        return false;
    }

    //=========================================================================internal
    public OnShowRewarded mOnShowRewarded;

    public interface OnShowRewarded {
        void onShowRewarded();
    }

    public void showRewarded(OnShowRewarded mOnShowRewarded) {
        this.mOnShowRewarded = mOnShowRewarded;
    }

    public void setShowRewarded() {
        try {
            if (this.mOnShowRewarded != null) {
                mOnShowRewarded.onShowRewarded();
            }
        } catch (Exception e) {
            ArbGlobal.addError("ArbFacebook", e);
        }
    }

    /**
     * setShowRewarded catches its own exceptions, so this returns true whenever it returns
     * normally, even with no rewarded callback registered.
     */
    public boolean showAdsRewarded() {
        try {
            setShowRewarded();
            return true;
        } catch (Exception e) {
            ArbGlobal.addError("ArbFacebook", e);
        }
        return false;
    }

    //=========================================================================internal
    public OnStartAdmobBanner mOnStartAdmobBanner;

    public interface OnStartAdmobBanner {
        void onStartAdmobBanner();
    }

    public void startAdmobBanner(OnStartAdmobBanner mOnStartAdmobBanner) {
        this.mOnStartAdmobBanner = mOnStartAdmobBanner;
    }

    /**
     * Reached from the banner path on an empty ID and on the first load error.
     */
    public void setStartAdmobBanner() {
        try {
            if (this.mOnStartAdmobBanner != null) {
                mOnStartAdmobBanner.onStartAdmobBanner();
            }
        } catch (Exception e) {
            ArbGlobal.addError("ArbFacebook", e);
        }
    }

    //=========================================================================internal
    public OnStartAdmobInterstitial mOnStartAdmobInterstitial;

    public interface OnStartAdmobInterstitial {
        void onStartAdmobInterstitial();
    }

    public void startAdmobInterstitial(OnStartAdmobInterstitial mOnStartAdmobInterstitial) {
        this.mOnStartAdmobInterstitial = mOnStartAdmobInterstitial;
    }

    /**
     * Reached from the interstitial path on an empty ID and on the first load error, always after
     * startFailedFaceInterstitial in the error case.
     */
    public void setStartAdmobInterstitial() {
        try {
            if (this.mOnStartAdmobInterstitial != null) {
                mOnStartAdmobInterstitial.onStartAdmobInterstitial();
            }
        } catch (Exception e) {
            ArbGlobal.addError("ArbFacebook", e);
        }
    }

    //=========================================================================internal
    public OnReloadAdmobBanner mOnReloadAdmobBanner;

    public interface OnReloadAdmobBanner {
        void onReloadAdmobBanner();
    }

    public void reloadAdmobBanner(OnReloadAdmobBanner mOnReloadAdmobBanner) {
        this.mOnReloadAdmobBanner = mOnReloadAdmobBanner;
    }

    /**
     * Calls the registered banner-reload callback if one is set; the shown banner path does not
     * call it.
     */
    public void setReloadAdmobBanner() {
        try {
            if (this.mOnReloadAdmobBanner != null) {
                mOnReloadAdmobBanner.onReloadAdmobBanner();
            }
        } catch (Exception e) {
            ArbGlobal.addError("ArbFacebook", e);
        }
    }


    //=========================================================================internal
    public OnFailedFaceInterstitial mOnFailedFaceInterstitial;

    public interface OnFailedFaceInterstitial {
        void onFailedFaceInterstitial();
    }

    public void setFailedFaceInterstitial(OnFailedFaceInterstitial mOnFailedFaceInterstitial) {
        this.mOnFailedFaceInterstitial = mOnFailedFaceInterstitial;
    }

    /**
     * Called only from the interstitial onError, before the start-Admob fallback.
     */
    public void startFailedFaceInterstitial() {
        try {
            if (this.mOnFailedFaceInterstitial != null) {
                mOnFailedFaceInterstitial.onFailedFaceInterstitial();
            }
        } catch (Exception e) {
            ArbGlobal.addError("ArbFacebook", e);
        }
    }

    //=========================================================================Stop
    public void destroy() {
        // Both fields are nulled after being released, so later show calls see a null interstitial
        // and route to the Admob callback. Exceptions here are dropped without being logged.
        try {
            if (adViewBanner != null) {
                adViewBanner.destroy();
                adViewBanner = null;
            }

            if (interstitialAd != null) {
                interstitialAd.destroy();
                interstitialAd = null;
            }
        } catch (Exception e) {
        }
    }
    //---------------------------------------------------------------------
}
