/*
 * Shows one book page in a web view, optionally with a native ad above it. onCreate reads the page
 * index from the arguments that AwFragmentAdapter sets. onCreateView adds startNum to that index,
 * pads it to two digits and loads the raw resource "pageNN". It either loads the file directly by
 * URL or, in fast mode, reads it on a background thread and highlights the search word before
 * handing the HTML to the view. Only the fragment at index 0 requests an ad, which its listener
 * renders once loaded and onDestroy releases.
 */
package com.bridanor.chm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.dalvevex.arbstandard.ArbFile;
import com.dalvevex.arbstandard.ArbWebView;

/**
 * One page
 */
public class AwFragment extends Fragment {
    /**
     * Offset added to every page index before it becomes a resource name; all fragments and
     * getHtml share it.
     */
    public static int startNum;
    private int currentPage;
    /**
     * Guards loadNativeAd so that one fragment requests at most one ad in its lifetime.
     */
    private boolean isStartNativeAd = true;
    /**
     * Only onAdLoaded sets this and destroy clears it; addNativeAds renders nothing until it is
     * true.
     */
    private boolean isLoadNative = false;
    private NativeAd nativeAd;

    //--------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment created without arguments throws here; the error is logged and currentPage
        // stays 0.
        try {
            // this is current page
            currentPage = getArguments().getInt("current_page", 0);
        } catch (Exception e) {
            Global.addError("006", e);
        }
    }

    //--------------------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return showWeb(inflater, container);
    }

    //--------------------------------------------------------------
    private View showWeb(LayoutInflater inflater, ViewGroup container) {
        int layoutID = R.layout.view_page_web;
        // An empty placement ID selects the layout without an ad area; any other value needs the
        // ad layout, because its ad views are looked up below.
        if (!TypeApp.facebookNativeID.equals("")) layoutID = R.layout.view_page_web_ads;
        View rootView = inflater.inflate(layoutID, container, false);

        try {
            Global.addMes("currentPage: " + currentPage);
            String page;
            int currentPageNum = currentPage + startNum;

            ArbWebView webView = rootView.findViewById(R.id.webView);
            ProgressBar progressBar = rootView.findViewById(R.id.progressBar);

            //Ads
            if (!TypeApp.facebookNativeID.equals("")) {
                LinearLayout layoutNativeAds = rootView.findViewById(R.id.layoutNativeAds);
                TextView textNativeAds = rootView.findViewById(R.id.textNativeAds);
                // Only the first page carries the ad; other pages hide the area so it takes no
                // space.
                if (currentPage == 0) {
                    loadNativeAd(layoutNativeAds, textNativeAds);
                } else {
                    layoutNativeAds.setVisibility(View.GONE);
                }
            }


            webView.getSettings().setJavaScriptEnabled(true);
            // Each step of the size setting adds 25 percent: indexSize 0 gives 75, 1 gives 100 and
            // 3 gives 150.
            webView.getSettings().setTextZoom(75 + 25 * Setting.indexSize);


            page = Integer.toString(currentPageNum);
            // Names are padded to two digits: with startNum 1 and currentPage 4 the number is 5
            // and the file is page05.html, while 12 stays page12.
            if (currentPageNum <= 9) page = "0" + page;

            if (Setting.isFastShow) {
                loadHtmlFast(page, webView, progressBar);
            } else {
                // The non-fast path loads the raw file by URL, so no search highlighting is
                // applied.
                webView.loadUrl("file:///android_res/raw/page" + page + ".html");
            }

        } catch (Exception e) {
            Global.addError("005", e);
        }
        return rootView;
    }

    //-----------------------------------------------------------------------------------------
    public static String getHtml(int pageNum) {
        try {
            // Uses the same naming as showWeb: the index is offset by startNum and padded to two
            // digits. A missing resource (ID 0) or any error gives an empty string.
            pageNum += startNum;

            String index = Integer.toString(pageNum);
            if (pageNum <= 9) index = "0" + index;

            int rawID = ArbFile.getRawID(Global.act, "page" + index);
            if (rawID != 0)
                return ArbFile.getFileText(Global.act, rawID);
        } catch (Exception e) {
            Global.addError("004", e);
        }
        return "";
    }

    //-----------------------------------------------------------------------------------------
    public void loadHtmlFast(final String page, final ArbWebView webview, final ProgressBar progressBar) {
        // The file is read off the UI thread. Every view change is posted back through
        // runOnUiThread, first to show the progress bar and then to show the loaded page.
        new Thread() {
            @Override
            public void run() {
                try {
                    Global.act.runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                progressBar.setVisibility(View.VISIBLE);
                                webview.setVisibility(View.GONE);

                            } catch (Exception e) {
                            }
                        }
                    });

                    String html;
                    String textHtml = "";
                    int rawID = ArbFile.getRawID(Global.act, "page" + page);
                    if (rawID != 0)
                        textHtml = ArbFile.getFileText(Global.act, rawID);

                    // highlight the searched word in red
                    if (AdapterSearch.searchWord.equals("")) html = textHtml;
                    else

                        html = textHtml.replace(AdapterSearch.searchWord, "<font color='#ff0000'>" + AdapterSearch.searchWord + "</font>");

                    Global.act.runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                // A missing resource leaves textHtml empty, so a blank page is
                                // shown rather than an error.
                                webview.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
                                progressBar.setVisibility(View.GONE);
                                webview.setVisibility(View.VISIBLE);

                            } catch (Exception e) {
                            }

                        }
                    });

                } catch (Exception e) {
                    Global.addError("003", e);
                }
            }
        }.start();
    }

    //--------------------------------------------------------------
    private void loadNativeAd(final LinearLayout layoutNativeAds, final TextView textNativeAds) {
        if (TypeApp.facebookNativeID.equals("")) return;
        if (!isStartNativeAd) return;
        isStartNativeAd = false;

        isLoadNative = false;
        try {
            // The placeholder text stays visible in the app colour until an ad arrives and
            // addNativeAds hides it.
            textNativeAds.setBackgroundColor(TypeApp.defColor);
            layoutNativeAds.setVisibility(View.VISIBLE);


            // Create a native ad request with the app's placement ID.
            nativeAd = new NativeAd(Global.act, TypeApp.facebookNativeID);


            // Create a listener to receive native ad events.
            NativeAdListener nativeAdListener = new NativeAdListener() {
                @Override
                public void onAdLoaded(Ad ad) {
                    // The flag must be set before addNativeAds is called, because that method
                    // returns early while the flag is false.
                    isLoadNative = true;
                    addNativeAds(layoutNativeAds, textNativeAds);
                    Global.addMes("------Native ad is loaded and ready to be displayed!");
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Global.addMes("------Native ad clicked!");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Native ad impression
                    Global.addMes("------Native ad impression logged!");
                }

                @Override
                public void onMediaDownloaded(Ad ad) {
                    // Native ad finished downloading all assets
                    Global.addMes("------Native ad finished downloading all assets.");
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Native ad failed to load
                    Global.addMes("------Native ad failed to load: " + adError.getErrorMessage());
                }
            };

            // Request an ad
            nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());

        } catch (Exception e) {
            Global.addError("002", e);
        }
    }

    //-----------------------------------------------------------------------------------------
    private void addNativeAds(LinearLayout layoutNativeAds, final TextView textNativeAds) {
        try {
            // Both checks stop a callback that arrives after destroyNativeAd from adding a
            // released ad.
            if (!isLoadNative) return;
            if (nativeAd == null) return;
            // Add the ad view to the page layout
            View adView = NativeAdView.render(Global.act, nativeAd);
            Global.addMes("------------------------------addNativeAds");
            textNativeAds.setVisibility(View.GONE);
            layoutNativeAds.setVisibility(View.VISIBLE);
            // The rendered view is appended rather than replacing anything, which relies on
            // loadNativeAd running only once per fragment.
            layoutNativeAds.addView(adView);

        } catch (Exception e) {
            Global.addError("001", e);
        }
    }

    //--------------------------------------------------------------
    @Override
    public void onDestroy() {
        destroyNativeAd();
        super.onDestroy();
    }

    //-----------------------------------------------------------------------------------------
    private void destroyNativeAd() {
        // An ad that is still loading is destroyed too; nativeAd is then cleared so this runs once
        // and a late onAdLoaded adds nothing.
        if (nativeAd == null) return;
        isLoadNative = false;
        try {
            Global.addMes("------------------------------destroyNativeAd");
            nativeAd.destroy();
            nativeAd = null;
        } catch (Exception ignored) {
        }
    }

}
