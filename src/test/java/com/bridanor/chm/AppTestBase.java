/*
 * Shared steps for the MainApp tests. The statics are reset before each test, because they outlive
 * activities within the test JVM. start builds and shows the activity. The helpers click views,
 * open parts, search and read pages, and each ends with settle so the screen is steady before
 * assertions. page finds a pager page by its fragment's current_page argument; web and pageText
 * read what that page's WebView was given, through Robolectric's shadow.
 */
package com.bridanor.chm;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bridanor.chm.run.Host;
import com.dalvevex.arbstandard.ArbWebView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * MainApp started as its host starts it, and what a user does on its screen.
 */
public abstract class AppTestBase {
    MainApp app;

    /**
     * Each static a test may change is put back to the value these tests assume at the start, so a
     * test that sets Setting.isFastShow to false does not affect the next one.
     */
    @Before
    public void resetStatics() {
        TypeApp.facebookNativeID = "";
        Global.isFree = true;
        Setting.indexSize = 1;
        Setting.isFastShow = true;
        Setting.isMorePage = true;
        AdapterSearch.searchWord = "";
        AdapterSearch.dialogSearch = null;
    }

    MainApp start() throws Exception {
        app = Robolectric.buildActivity(MainApp.class).setup().get();
        // The 100 ms of idling gives the splash timer time to run; the first test checks that the
        // parts list is showing once this returns.
        Host.idle(100);
        return app;
    }

    void click(int id) throws Exception {
        app.findViewById(id).performClick();
        settle();
    }

    /**
     * Lets posted work, the app's threads and the pager's scrolling finish.
     */
    void settle() throws Exception {
        // Ten rounds of 50 ms looper time and 20 ms of real sleep. computeScroll advances the
        // pager's scroll by hand, because that would otherwise happen while drawing, and nothing
        // draws here.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (app.pagerMain != null)
                app.pagerMain.computeScroll();
            Thread.sleep(20);
        }
    }

    void openPart(int part) throws Exception {
        shadowOf((ListView) app.findViewById(R.id.listParts)).performItemClick(part);
        settle();
    }

    /**
     * Searches from the title bar, opening the search bar first where it is closed, and waits for
     * the search's own thread to end.
     */
    void search(String word) throws Exception {
        if (app.findViewById(R.id.linearSearch).getVisibility() != View.VISIBLE)
            click(R.id.imageSearch);
        ((TextView) app.findViewById(R.id.editSearch)).setText(word);
        click(R.id.imageSearch);
        // The latest dialog is taken as the search's progress dialog. Waiting stops when it
        // closes, or after 200 rounds; each Host.idle(50) is two 50 ms steps, so at most about 20
        // s. A null dialog skips the wait.
        Dialog progress = dialog();
        for (int i = 0; i < 200 && progress != null && progress.isShowing(); i++)
            Host.idle(50);
        settle();
    }

    Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    String stripTitle() {
        // The strip's children are the previous, current and next titles, so index 1 is the title
        // of the page in view.
        return ((TextView) ((ViewGroup) app.findViewById(R.id.pagerTabStrip)).getChildAt(1)).getText().toString();
    }

    View page(int item) {
        // Returns null when no fragment holds that page, for example one the pager has not
        // created.
        for (Fragment fragment : app.getSupportFragmentManager().getFragments())
            if (fragment.getArguments().getInt("current_page") == item)
                return fragment.getView();
        return null;
    }

    ShadowWebView web(int item) {
        return shadowOf((ArbWebView) page(item).findViewById(R.id.webView));
    }

    /**
     * What fast mode loaded into the page.
     */
    String pageText(int item) throws Exception {
        // Polls up to 200 times; an empty result means nothing arrived through loadDataWithBaseURL
        // in that time, as in normal mode, which loads a URL instead.
        for (int i = 0; i < 200 && web(item).getLastLoadDataWithBaseURL() == null; i++)
            Host.idle(50);
        ShadowWebView.LoadDataWithBaseURL data = web(item).getLastLoadDataWithBaseURL();
        return data == null ? "" : data.data;
    }
}
