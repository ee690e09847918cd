/*
 * Robolectric tests of chapter search and page navigation, driven through the start, openPart,
 * click, dialog, settle, page and stripTitle helpers inherited from AppTestBase. The search test
 * reads the result from which row of the chapters list is painted yellow. The pager tests step
 * through pages and compare scroll offsets, page positions and the title text. One test changes
 * the static TypeApp.pageStart and sets it back to -1 before it ends.
 */
package com.bridanor.chm;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RulesTest extends AppTestBase {

    @Test
    public void chapterFinderTriesTheNumberThenTheWordWithoutDiacritics() throws Exception {
        start();
        openPart(2);
        click(R.id.imageChapters);
        // Each call types a word into the same open dialog, so every check reads a fresh search:
        // "2" lands on row 1, and a word with no match gives -1.
        assertEquals(1, find("2"));
        assertEquals(0, find("الماء"));
        assertEquals(1, find("السفر"));
        assertEquals(-1, find("البحر"));
    }

    /**
     * The row the chapters dialog marks yellow after a search, -1 for none.
     */
    private int find(String word) {
        // Types the word and presses search, then builds each row anew from the adapter, passing
        // null as the recycled view. It returns the first row whose background is an opaque yellow
        // ColorDrawable, where 0xFFFFFF00 is ARGB with full alpha.
        Dialog dialog = dialog();
        ((TextView) dialog.findViewById(R.id.editSearch)).setText(word);
        dialog.findViewById(R.id.imageSearch).performClick();
        ListView list = dialog.findViewById(R.id.listChapter);
        for (int i = 0; i < list.getCount(); i++) {
            Drawable back = list.getAdapter().getView(i, null, list).getBackground();
            if (back instanceof ColorDrawable && ((ColorDrawable) back).getColor() == 0xFFFFFF00)
                return i;
        }
        return -1;
    }

    @Test
    public void pagerShowsItemCountMinusOneMinusViewPosition() throws Exception {
        start();
        openPart(0);
        // Walks from item 2 down to 0. For each item the pager's scroll offset must equal that
        // page's left edge, and the page for the next item must sit one pager width further left.
        // For example, with a width of 480 and page 1 at 480, page 2 must be at 0.
        for (int item = 2; item >= 0; item--) {
            app.pagerMain.setCurrentItem(item);
            settle();
            assertEquals(item, app.pagerMain.getCurrentItem());
            assertEquals(app.pagerMain.getScrollX(), page(item).getLeft());
            if (item < 2)
                assertEquals(page(item).getLeft() - app.pagerMain.getWidth(), page(item + 1).getLeft());
            // The title is the item's entry in Global.titlePage followed by " #" and the 1-based
            // item number.
            assertEquals(Global.titlePage[item] + " #" + (item + 1), stripTitle());
        }
    }

    @Test
    public void titlesAreNumberedFromThePageAfterPageStart() throws Exception {
        start();
        // pageStart is static, so it is set before openPart and put back to -1 at the end, because
        // a static outlives the test.
        TypeApp.pageStart = 0;
        openPart(0);
        assertEquals("الكَرَمُ والضِّيافَة", stripTitle());
        app.pagerMain.setCurrentItem(2);
        settle();
        assertEquals("الوفاء بالعهد #2", stripTitle());
        TypeApp.pageStart = -1;
    }
}
