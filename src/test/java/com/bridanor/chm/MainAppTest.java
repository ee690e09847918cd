/*
 * Robolectric tests of MainApp that act as a user would, through the AppTestBase helpers. They
 * check what the screen, dialogs, started intents, toasts and saved preferences show afterwards.
 * Tests that need another mode set the statics before start, on top of the reset done in
 * AppTestBase. Expected texts come from the app's raw book files. Where a count depends on those
 * files, as with search hits, the test computes it from the same files.
 */
package com.bridanor.chm;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bridanor.chm.run.Host;
import com.dalvevex.arbstandard.ArbFile;
import com.dalvevex.arbstandard.ArbGlobal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainAppTest extends AppTestBase {

    @Test
    public void startShowsPartsInAppColour() throws Exception {
        // After start the splash must be hidden and three parts listed; the third row's name and
        // the title bar colour are compared with fixed values.
        start();
        assertEquals(View.GONE, app.findViewById(R.id.include_splash).getVisibility());
        assertEquals(View.VISIBLE, app.findViewById(R.id.include_parts).getVisibility());
        assertEquals("كتاب في أجزاء", ((TextView) app.findViewById(R.id.textTitle)).getText().toString());
        ListView parts = app.findViewById(R.id.listParts);
        assertEquals(3, parts.getCount());
        // getView is called with no recycled view, so the row is built fresh and does not depend
        // on the list having been laid out.
        TextView row = parts.getAdapter().getView(2, null, parts).findViewById(R.id.textName);
        assertEquals("حياة الصحراء", row.getText().toString());
        assertEquals(0xFF194836, ((ColorDrawable) app.findViewById(R.id.linearTitleMain).getBackground()).getColor());
    }

    @Test
    public void openPartShowsItsPagesRightToLeftWithNumberedTitles() throws Exception {
        start();
        // Part indexes start at 0, so this opens the second part.
        openPart(1);
        assertEquals("لغة العرب وأدبهم", ((TextView) app.findViewById(R.id.textTitle)).getText().toString());
        assertEquals(2, app.pagerMain.getAdapter().getCount());
        assertEquals(0, app.pagerMain.getCurrentItem());
        // A strip title is the chapter name followed by # and the 1-based page number: item 0
        // shows #1.
        assertEquals("الشِّعْرُ دِيوانُ العَرَب #1", stripTitle());
        assertTrue(pageText(0).contains("<h3>الشِّعْرُ دِيوانُ العَرَب</h3>"));
        // The first page lies to the right of the second, which is how the pager shows
        // right-to-left order.
        assertTrue(page(0).getLeft() > page(1).getLeft());
        app.pagerMain.setCurrentItem(1);
        settle();
        assertEquals("أسواق الأدب #2", stripTitle());
        assertTrue(pageText(1).contains("<h3>أسواق الأدب</h3>"));
    }

    @Test
    public void normalModeAndFontSizeReachThePage() throws Exception {
        // With fast mode off the page is loaded by URL, not as data, and font size index 2 becomes
        // a text zoom of 125.
        Setting.isFastShow = false;
        Setting.indexSize = 2;
        start();
        openPart(2);
        // Part 0 holds page00 to page02 and part 1 holds page03 and page04, so part 2 starts at
        // page05.
        assertEquals("file:///android_res/raw/page05.html", web(0).getLastLoadedUrl());
        assertEquals(125, ((android.webkit.WebView) page(0).findViewById(R.id.webView)).getSettings().getTextZoom());
    }

    @Test
    public void chaptersDialogFindsAWordWithoutDiacriticsAndOpensThePage() throws Exception {
        start();
        openPart(2);
        click(R.id.imageChapters);
        Dialog dialog = dialog();
        ListView list = dialog.findViewById(R.id.listChapter);
        ((TextView) dialog.findViewById(R.id.editSearch)).setText("النجوم");
        dialog.findViewById(R.id.imageSearch).performClick();
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("2", ((TextView) row.findViewById(R.id.textNumber)).getText().toString());
        assertEquals(0xFFFFFF00, ((ColorDrawable) row.getBackground()).getColor());
        // Tapping the row moves the pager to that chapter and closes the dialog.
        shadowOf(list).performItemClick(1);
        settle();
        assertEquals(1, app.pagerMain.getCurrentItem());
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void searchInPartCountsHitsAndOpensThePageHighlighted() throws Exception {
        start();
        openPart(0);
        // With a part open, the search covers only that part's pages.
        search("الجار");
        Dialog dialog = dialog();
        ListView list = dialog.findViewById(R.id.listView);
        int hits = 0;
        // Hits are counted over the part's three raw pages, page00 to page02, so the list must
        // hold one row per occurrence, not one per page.
        for (int page = 0; page < 3; page++)
            hits += count(ArbFile.getFileText(app, ArbFile.getRawID(app, "page0" + page)), "الجار");
        assertEquals(hits, list.getCount());
        assertTrue(((TextView) dialog.findViewById(R.id.textCount)).getText().toString().endsWith(": " + hits));
        View row = list.getAdapter().getView(list.getCount() - 1, null, list);
        // Inside a part, rows hide the part name. The last hit is on the third page, which the
        // pager then shows with the word wrapped in a red font tag.
        assertEquals(View.GONE, row.findViewById(R.id.textPart).getVisibility());
        assertEquals("الوفاء بالعهد", ((TextView) row.findViewById(R.id.textChapter)).getText().toString());
        shadowOf(list).performItemClick(list.getCount() - 1);
        settle();
        assertEquals(2, app.pagerMain.getCurrentItem());
        assertTrue(pageText(2).contains("<font color='#ff0000'>الجار</font>"));
    }

    static int count(String text, String word) {
        // A limit of -1 keeps trailing empty strings, so a word at the very end still counts:
        // "abXab" split on "ab" gives ["", "X", ""], that is 3 pieces and 2 hits. The word is used
        // as a regex, so it must hold no regex metacharacters.
        return text.split(word, -1).length - 1;
    }

    @Test
    public void searchAllPartsOpensPartAndPage() throws Exception {
        // With no part open, the search spans every part and each row shows its part; tapping the
        // last hit opens the third part at its second page.
        start();
        search("النجوم");
        Dialog dialog = dialog();
        ListView list = dialog.findViewById(R.id.listView);
        int last = list.getCount() - 1;
        View row = list.getAdapter().getView(last, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.textPart).getVisibility());
        assertEquals("حياة الصحراء", ((TextView) row.findViewById(R.id.textPart)).getText().toString());
        shadowOf(list).performItemClick(last);
        settle();
        assertEquals("حياة الصحراء", ((TextView) app.findViewById(R.id.textTitle)).getText().toString());
        assertEquals(1, app.pagerMain.getCurrentItem());
        assertTrue(pageText(1).contains("<h3>النُّجُومُ والسَّفَر</h3>"));
    }

    @Test
    public void searchAllPartsSaysWhenNothingOrTooMuchIsFound() throws Exception {
        start();
        // A word found nowhere gives only a toast. A single letter goes past the cap, so the list
        // stops at 1000 rows and a toast says so. With Setting.isMorePage false, this word returns
        // 7 rows.
        search("غير موجود");
        assertEquals("Not Found", ShadowToast.getTextOfLatestToast());
        search("ا");
        ListView list = dialog().findViewById(R.id.listView);
        assertEquals(1000, list.getCount());
        assertEquals("النتائج أكثر من 1000", ShadowToast.getTextOfLatestToast());
        Setting.isMorePage = false;
        search("الماء");
        assertEquals(7, ((ListView) dialog().findViewById(R.id.listView)).getCount());
    }

    @Test
    public void aWordWithNoHitsSearchedAgainReopensNoEarlierResults() throws Exception {
        // After a results dialog is cancelled, two searches for a missing word must not bring it
        // back; this is checked for the all-parts search and inside a part.
        start();
        search("الماء");
        Dialog all = dialog();
        all.cancel();
        search("غير موجود");
        search("غير موجود");
        assertFalse(all.isShowing());
        openPart(0);
        search("الجار");
        Dialog chapter = dialog();
        chapter.cancel();
        search("غير موجود");
        search("غير موجود");
        assertFalse(chapter.isShowing());
    }

    @Test
    public void emptyWordClosesTheSearchBar() throws Exception {
        start();
        // search first opens the closed bar; the second click, with no text, closes it and shows
        // the title bar again.
        search("");
        assertEquals(View.GONE, app.findViewById(R.id.linearSearch).getVisibility());
        assertEquals(View.VISIBLE, app.findViewById(R.id.linearTitle).getVisibility());
    }

    @Test
    public void shareSendsThePageHtml() throws Exception {
        start();
        openPart(1);
        click(R.id.imageShare);
        // The started intent is the chooser, and the share intent is its EXTRA_INTENT. The HTML
        // extra must equal page03, the raw file of part 1's first page, and the plain text must
        // start with the page's heading.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/html", share.getType());
        assertEquals(ArbFile.getFileText(app, ArbFile.getRawID(app, "page03")), share.getStringExtra(Intent.EXTRA_HTML_TEXT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("الشِّعْرُ دِيوانُ العَرَب"));
    }

    @Test
    public void favouriteIsSavedFromAPageAndOpenedFromTheParts() throws Exception {
        // Saving from the second page of part 2 stores part index 2 under partFAV. Back then
        // returns to the parts screen, where the same button, once confirmed, reopens that part at
        // the page it was saved from.
        start();
        openPart(2);
        app.pagerMain.setCurrentItem(1);
        settle();
        click(R.id.imageFAV);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(2, app.getSharedPreferences(app.getPackageName(), 0).getInt("partFAV", -1));
        app.onBackPressed();
        settle();
        click(R.id.imageFAV);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        settle();
        assertEquals("حياة الصحراء", ((TextView) app.findViewById(R.id.textTitle)).getText().toString());
        assertEquals(1, app.pagerMain.getCurrentItem());
    }

    @Test
    public void settingsAreSavedOnCloseAndKeptAcrossStarts() throws Exception {
        start();
        // The settings activity is built from the intent the menu started; medium font must be
        // checked at first.
        clickMenu(R.string.arb_setting);
        Intent intent = shadowOf(app).getNextStartedActivity();
        Setting setting = Robolectric.buildActivity(Setting.class, intent).setup().get();
        assertTrue(((RadioButton) setting.findViewById(R.id.radioFontMedium)).isChecked());
        ((RadioButton) setting.findViewById(R.id.radioFontLarge)).setChecked(true);
        ((RadioButton) setting.findViewById(R.id.radioIsNormal)).setChecked(true);
        ((RadioButton) setting.findViewById(R.id.radioOnlyPage)).setChecked(true);
        // Finishing is expected to save the choices. Resetting the statics and starting again
        // means the values can only come from storage, and the large font gives index 2.
        setting.finish();
        assertTrue(setting.isFinishing());
        resetStatics();
        start();
        assertEquals(2, Setting.indexSize);
        assertTrue(!Setting.isFastShow && !Setting.isMorePage);
    }

    @Test
    public void menuShowsReferenceAboutAndExit() throws Exception {
        start();
        // The reference dialog shows one site and hides the second row, and tapping the address
        // starts a view intent. About's message holds the version and the maker's name. Exit ends
        // the app, and exitBlocked stops that from ending the test JVM.
        clickMenu(R.string.arb_reference);
        Dialog reference = dialog();
        assertEquals("موقع روح الإسلام", ((TextView) reference.findViewById(R.id.textName1)).getText().toString());
        assertEquals(View.GONE, reference.findViewById(R.id.linearLayout2).getVisibility());
        reference.findViewById(R.id.textWeb1).performClick();
        assertEquals("http://www.islamspirit.com", shadowOf(app).getNextStartedActivity().getData().toString());
        clickMenu(R.string.arb_about);
        String about = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(about.contains("21.0.6.15") && about.contains("BridaNor"));
        exitBlocked(() -> clickMenu(R.string.arb_exit));
        assertTrue(app.isFinishing());
    }

    @Test
    public void backClosesSearchThenPageThenExitsOnASecondPress() throws Exception {
        start();
        openPart(0);
        // Back closes the search bar, then the part, then asks for a second press through a toast;
        // only the second press exits.
        click(R.id.imageSearch);
        app.onBackPressed();
        assertEquals(View.GONE, app.findViewById(R.id.linearSearch).getVisibility());
        app.onBackPressed();
        settle();
        assertEquals(View.VISIBLE, app.findViewById(R.id.include_parts).getVisibility());
        app.onBackPressed();
        assertEquals("اضغط مرة أخرى للخروج", ShadowToast.getTextOfLatestToast());
        assertTrue(!app.isFinishing());
        exitBlocked(app::onBackPressed);
        assertTrue(app.isFinishing());
    }

    @Test
    public void longPressOnTheTitleShowsTheMessageLog() throws Exception {
        start();
        // A long press on the title opens the log dialog, so a message added just before it must
        // appear there.
        ArbGlobal.addMes("a message for the log");
        app.findViewById(R.id.textTitle).performLongClick();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("a message for the log"));
    }

    @Test
    public void singleBookModeOpensTheChaptersAtOnce() throws Exception {
        ActivityController<MainApp> controller = Robolectric.buildActivity(MainApp.class).create();
        app = controller.get();
        // isParts is set between create and start, so only the later lifecycle steps see
        // single-book mode. It is set back at once, because resetStatics does not reset it.
        TypeApp.isParts = false;
        controller.start().resume().visible();
        settle();
        TypeApp.isParts = true;
        // With a single book the chapters show at once, the favourites bar is hidden and the pager
        // holds all seven pages.
        assertEquals(View.VISIBLE, app.findViewById(R.id.include_chapters).getVisibility());
        assertEquals(View.GONE, app.findViewById(R.id.linearFAV).getVisibility());
        assertEquals(7, app.pagerMain.getAdapter().getCount());
    }

    @Test
    public void nonFreeBuildDrawsTheProBadge() throws Exception {
        Global.isFree = false;
        start();
        // A non-free build draws a badge into the menu icon; one pixel near the top-right corner
        // and one in the middle of the upper quarter are compared with fixed colours.
        Bitmap menu = ((BitmapDrawable) ((ImageView) app.findViewById(R.id.imageMenu2)).getDrawable()).getBitmap();
        assertEquals(0xFFFFC400, menu.getPixel(menu.getWidth() - 2, 1));
        assertEquals(0xFFB0D8F0, menu.getPixel(menu.getWidth() / 2, menu.getHeight() / 4));
    }

    @Test
    public void leavingAPageShowsTheCountdownThenTheInterstitialOncePerActivity() throws Exception {
        start();
        // start loads the interstitial. Leaving a part through the menu button shows the
        // countdown, after which the ad is no longer loaded.
        assertTrue(app.faceAds.isLoadInterstitial());
        openPart(0);
        click(R.id.imageMenu2);
        Dialog countdown = dialog();
        assertTrue(countdown.isShowing());
        for (int i = 0; i < 200 && countdown.isShowing(); i++)
            Host.idle(50);
        assertTrue(!countdown.isShowing());
        assertTrue(!app.faceAds.isLoadInterstitial());
        openPart(0);
        app.onBackPressed();
        settle();
        // Leaving a part again with back opens no new dialog, so the latest dialog is still the
        // first countdown.
        assertEquals(countdown, dialog());
    }

    @Test
    public void firstPageShowsTheNativeAdForPackagesWithAPlacement() throws Exception {
        // With a native placement set, the first page shows the ad as the second child and hides
        // the placeholder text, while the second page hides the whole ad layout.
        TypeApp.facebookNativeID = "YOUR_NATIVE_PLACEMENT_ID";
        start();
        openPart(0);
        ViewGroup ads = page(0).findViewById(R.id.layoutNativeAds);
        assertEquals(View.GONE, ads.findViewById(R.id.textNativeAds).getVisibility());
        assertEquals("Ad: YOUR_NATIVE_PLACEMENT_ID", ((TextView) ads.getChildAt(1)).getText().toString());
        assertEquals(View.GONE, page(1).findViewById(R.id.layoutNativeAds).getVisibility());
    }

    /**
     * Opens the popup with the menu button and calls its click listener, as a tap would, for each
     * item whose title matches the string; no match clicks nothing.
     */
    void clickMenu(int stringID) throws Exception {
        click(R.id.imageMenu2);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++)
            if (popup.getMenu().getItem(i).getTitle().toString().equals(app.getString(stringID)))
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(i));
        settle();
    }

    /**
     * A Runnable that may throw checked exceptions, so lambdas and references such as
     * app::onBackPressed fit.
     */
    interface Action {
        void run() throws Exception;
    }

    /**
     * Runs an action that ends the process, with the end blocked.
     */
    @SuppressWarnings("removal")
    static void exitBlocked(Action action) throws Exception {
        // The previous manager is kept so that the finally block can restore it even when the
        // action throws.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Every permission is allowed, so only exit is refused.
            public void checkPermission(java.security.Permission permission) {
            }

            public void checkExit(int status) {
                // System.exit throws here instead of ending the JVM, and the exception goes to the
                // code that called exit.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
        } finally {
            System.setSecurityManager(before);
        }
    }
}
