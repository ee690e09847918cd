/*
 * Main activity of a book reader that shows either a list of parts or a single paged book, and
 * switches between them. onCreate configures the app statics and registers itself as Global.act.
 * showProgram swaps the splash for the main layout, wires the toolbar buttons and picks the mode
 * from TypeApp.isParts. Opening a part runs OpenPart and then SetBook, which fills
 * Global.titlePage from a raw resource and rebuilds the pager. Two flags decide what is visible
 * and what the menu and back buttons do: isViewPage (book or parts list) and isViewSearch (search
 * bar or title bar).
 */
package com.bridanor.chm;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.facebook.ads.AudienceNetworkAds;
import com.dalvevex.arbactivity.ArbBaseActivity;
import com.dalvevex.arbads.ArbMoreOnline;
import com.dalvevex.arbfacebook.ArbFacebook;
import com.dalvevex.arbstandard.ArbAdapterParts;
import com.dalvevex.arbstandard.ArbDeveloper;
import com.dalvevex.arbstandard.ArbFile;
import com.dalvevex.arbstandard.ArbInternet;
import com.dalvevex.arbstandard.ArbProcessMes;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class MainApp extends ArbBaseActivity
{
    /**
     * Assigned in showProgram before the first StateView call, because StateView and OpenPart
     * write the title through it.
     */
    private TextView textTitle;
    private AutoCompleteTextView editSearch;
    /**
     * True while the chapter pager is visible and false while the parts list is; StateView, the
     * menu and back handlers, and the favorites button all branch on it.
     */
    public boolean isViewPage = true;
    /**
     * Index of the part last opened through OpenPart; the favorites dialog saves it as the
     * favorite part, and it stays 0 until a part is opened.
     */
    private int lastIndexPart = 0;
    /**
     * True while the search bar replaces the title bar; a second tap on the search icon then runs
     * the search instead of reopening the bar.
     */
    private boolean isViewSearch = false;
    /**
     * Set by the first back press and cleared by a delayed runnable after 2000 ms, so only a
     * second press inside that window exits.
     */
    private boolean doubleBackToExitPressedOnce = false;
    public ArbViewPager pagerMain;
    public ArbAdapterParts adapterParts;
    public ArbFacebook faceAds;
    /**
     * Lets the interstitial be shown at most once per activity instance; it is cleared only once
     * an ad has actually loaded.
     */
    private boolean isShowAds = true;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Runs before super.onCreate, so its effects are in place before the base activity
        // initializes.
        ArbDeveloper.reloadDeveloperOption(this);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);
        try
        {
            // TypeApp and Global.act are set before Setting.Reload, and the favorites dialog later
            // reaches this activity through Global.act.
            TypeApp.StartTypeApp(this);
            Global.act = this;
            Setting.Reload();
            startTimer(0);
            // A long press on the title runs ArbProcessMes; onLongClick returns true so the press
            // is consumed.
            findViewById(R.id.textTitle).setOnLongClickListener(new show_mes_dialog());

        }
        catch (Exception e)
        {
            Global.addError("018", e);
        }
    }

    @Override
    public void showProgram()
    {
        try
        {
            // textTitle has to be found before the StateView calls below, since StateView sets the
            // title text in parts mode.
            Setting.StartApp();
            reloadSetting();
            textTitle = findViewById(R.id.textTitle);
            findViewById(R.id.include_splash).setVisibility(View.GONE);
            findViewById(R.id.include_main).setVisibility(View.VISIBLE);

            // In parts mode the list is built from the raw "parts" resource. Otherwise the single
            // raw "chapters" resource is loaded at start number 0; getIdentifier returns 0 when it
            // is absent, and SetBook then builds no pager.
            if (TypeApp.isParts)
            {
                isViewPage = false;
                StateView();
                setParts();
            }
            else
            {
                isViewPage = true;
                StateView();
                SetBook(getResources().getIdentifier("chapters", "raw", getPackageName()), 0);
            }
            findViewById(R.id.imageSearch).setOnClickListener(new search_click());
            findViewById(R.id.imageShare).setOnClickListener(new share_click());
            findViewById(R.id.imageFAV).setOnClickListener(new fav_click());

            // The favorites button is hidden in single-book mode, because a favorite is stored as
            // a part index plus a page.
            if (!TypeApp.isParts)
                findViewById(R.id.linearFAV).setVisibility(View.GONE);

            findViewById(R.id.imageChapters).setOnClickListener(new chapters_click());
            editSearch = findViewById(R.id.editSearch);
            editSearch.setOnEditorActionListener(new Edit_Search());
            if (ArbMoreOnline.isShowAds())
            {
                new ArbMoreOnline(this, "chm_new");
            }
            ImageView image = findViewById(R.id.imageMenu2);
            image.setOnClickListener(new menu_click());
            // Until a part is opened, the menu icon gets the pro overlay when the build is not
            // free.
            setImagePro(image);

            // Registers the ad network and requests an interstitial once; showFaceThread later
            // shows it.
            loadAdsFacebook();
        }
        catch (Exception e)
        {
            Global.addError("019", e);
        }
    }

    /**
     * Returns at once for free builds. Otherwise it makes a bitmap the size of arb_menu_default,
     * fills it with TypeApp.defColor, then draws the default menu image and the pro badge into the
     * same full rectangle, so the badge is scaled to the menu image's size.
     */
    private void setImagePro(ImageView image)
    {
        if (Global.isFree)
            return;
        try
        {
            Bitmap img1 = BitmapFactory.decodeResource(getResources(), R.drawable.arb_menu_default);
            Bitmap img2 = BitmapFactory.decodeResource(getResources(), R.drawable.pro);

            Bitmap outImg = Bitmap.createBitmap(img1.getWidth(), img1.getHeight(), Bitmap.Config.ARGB_8888);
            Rect rect = new Rect(0, 0, img1.getWidth(), img1.getHeight());
            Canvas comboImg = new Canvas(outImg);

            comboImg.drawColor(TypeApp.defColor);
            comboImg.drawBitmap(img1, null, rect, null);
            comboImg.drawBitmap(img2, null, rect, null);
            image.setImageBitmap(outImg);
        }
        catch (Exception e)
        {
            Global.addError("020", e);
        }
    }

    /**
     * Binds the raw "parts" resource to the list, using the right- or left-aligned row layout by
     * TypeApp.isRight. A clicked row's position is passed to OpenPart, so list order must match
     * both adapterParts.Row and the numbered chapter resources.
     */
    private void setParts()
    {
        try
        {
            int id_parts = ArbFile.getRawID(this, "parts");
            ListView listParts = findViewById(R.id.listParts);
            adapterParts = new ArbAdapterParts(this, id_parts);
            if (TypeApp.isRight)
                adapterParts.Old(this, id_parts, R.drawable.ico, TypeApp.defColor, TypeApp.defColor, 0, R.layout.box_parts_right, "", true);
            else
                adapterParts.Old(this, id_parts, R.drawable.ico, TypeApp.defColor, TypeApp.defColor, 0, R.layout.box_parts_left, "", true);
            listParts.setAdapter(adapterParts);
            listParts.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    OpenPart(position);
                }
            });

        }
        catch (Exception e)
        {
            Global.addError("021", e);
        }

    }

    /**
     * While a part's pages are shown in parts mode the menu button becomes a back arrow, matching
     * menu_click, which returns to the list in that state; otherwise it shows the menu icon.
     */
    public void reloadImageMenu()
    {
        try
        {
            ImageView menu = findViewById(R.id.imageMenu2);
            if (TypeApp.isParts && isViewPage)
                menu.setImageResource(R.drawable.arb_back);
            else
            {
                menu.setImageResource(R.drawable.arb_menu);
                setImagePro(menu);
            }
        }
        catch (Exception e)
        {
            Global.addError("022", e);
        }
    }

    /**
     * startSearch runs first to close any open search bar and clear the shared search word. The
     * index becomes a two-digit suffix, e.g. 3 gives "03" and loads chapters03 with the start page
     * read from start_page03, while 12 stays "12".
     */
    public void OpenPart(int index)
    {
        try
        {
            lastIndexPart = index;
            startSearch();
            String num = Integer.toString(index);
            if (index <= 9)
                num = "0" + num;

            isViewPage = true;
            // The title is set before StateView, which only overwrites it in parts mode.
            textTitle.setText(adapterParts.Row[index].Name);
            SetBook(getResources().getIdentifier("chapters" + num, "raw", getPackageName()), Global.getFileNum(this, getResources().getIdentifier("start_page" + num, "raw", getPackageName())));
            StateView();
        }
        catch (Exception e)
        {
            Global.addError("023", e);
        }
    }

    /**
     * Shows either the chapters pane with its chapters and share buttons, or the parts pane with
     * the title reset to the app name, then refreshes the menu icon to match.
     */
    public void StateView()
    {
        try
        {
            if (isViewPage)
            {
                findViewById(R.id.include_chapters).setVisibility(View.VISIBLE);
                findViewById(R.id.include_parts).setVisibility(View.GONE);
                findViewById(R.id.linearChapters).setVisibility(View.VISIBLE);
                findViewById(R.id.linearShare).setVisibility(View.VISIBLE);
            }
            else
            {
                findViewById(R.id.include_chapters).setVisibility(View.GONE);
                findViewById(R.id.include_parts).setVisibility(View.VISIBLE);
                findViewById(R.id.linearChapters).setVisibility(View.GONE);
                findViewById(R.id.linearShare).setVisibility(View.GONE);
                textTitle.setText(R.string.app_name);
            }

            reloadImageMenu();
        }
        catch (Exception e)
        {
            Global.addError("024", e);
        }
    }

    public void ShowSetting()
    {
        startActivity(new Intent(this, Setting.class));
    }

    private class chapters_click implements View.OnClickListener
    {
        public void onClick(View v)
        {
            // Passes the current pager, so it must already have been created by SetBook.
            new Chapter(MainApp.this, pagerMain);
        }
    }

    /**
     * In book mode it asks to save the current part and pager page as the favorite. In parts mode
     * it asks to open the saved favorite.
     */
    private class fav_click implements View.OnClickListener
    {
        public void onClick(View v)
        {
            try
            {
                if (isViewPage)
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainApp.this);
                    builder.setMessage(getString(R.string.do_want_save_favorites));
                    builder.setCancelable(false);
                    builder.setPositiveButton(getString(R.string.arb_ok),
                            new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int id)
                                {
                                    try
                                    {
                                        Setting.partFAV = lastIndexPart;
                                        // pagerMain.getCurrentItem is the zero-based page in the
                                        // current part, so a favorite is the pair (lastIndexPart,
                                        // page).
                                        Setting.pageFAV = pagerMain.getCurrentItem();
                                        Setting.SaveRegistry();
                                        Global.addMes("partFAV: " + Setting.partFAV);
                                        Global.addMes("pageFAV: " + Setting.pageFAV);
                                        showMes(R.string.save_favorites);
                                    }
                                    catch (Exception e)
                                    {
                                        Global.addError("026", e);
                                    }
                                }

                            });
                    builder.setNegativeButton(getString(R.string.arb_cancel),
                            new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int id)
                                {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
                else
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainApp.this);
                    builder.setMessage(getString(R.string.do_want_go_favorites));
                    builder.setCancelable(false);
                    builder.setPositiveButton(getString(R.string.arb_ok),
                            new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int id)
                                {
                                    try
                                    {
                                        // OpenPart rebuilds the pager at item 0, so the saved page
                                        // is set only afterwards; the reverse order would be reset
                                        // to the first page.
                                        Global.act.OpenPart(Setting.partFAV);
                                        Global.act.pagerMain.setCurrentItem(Setting.pageFAV);
                                        showMes(R.string.go_favorites);
                                    }
                                    catch (Exception e)
                                    {
                                        Global.addError("026", e);
                                    }
                                }

                            });
                    builder.setNegativeButton(getString(R.string.arb_cancel),
                            new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int id)
                                {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();

                }
            }
            catch (Exception e)
            {
                Global.addError("026", e);
            }
        }
    }

    private class share_click implements View.OnClickListener
    {
        public void onClick(View v)
        {
            try
            {
                // Shares the HTML of the page currently shown in the pager; an empty string means
                // nothing is shared.
                String html = AwFragment.getHtml(pagerMain.getCurrentItem());
                if (!html.equals(""))
                {
                    ArbInternet.shareHTML(MainApp.this, html);
                }
            }
            catch (Exception e)
            {
                Global.addError("026", e);
            }
        }
    }

    private class search_click implements View.OnClickListener
    {
        public void onClick(View v)
        {
            try
            {
                // The first tap hides the title, chapters and share bars, shows an empty search
                // field with focus and the keyboard. A tap while the bar is open runs searchWord.
                if (isViewSearch)
                    searchWord();
                else
                {
                    findViewById(R.id.linearTitle).setVisibility(View.GONE);
                    findViewById(R.id.linearChapters).setVisibility(View.GONE);
                    findViewById(R.id.linearShare).setVisibility(View.GONE);
                    findViewById(R.id.linearSearch).setVisibility(View.VISIBLE);
                    editSearch.setText("");
                    editSearch.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null)
                    {
                        imm.toggleSoftInput(0, 0);
                        imm.showSoftInput(editSearch, InputMethodManager.SHOW_FORCED);
                    }

                    isViewSearch = true;
                }
            }
            catch (Exception e)
            {
                Global.addError("025", e);
            }
        }
    }

    public class Edit_Search implements TextView.OnEditorActionListener
    {
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
        {
            // Only the keyboard's search action is consumed; other actions return false and keep
            // the default handling, as does a search whose searchWord throws.
            if (actionId == EditorInfo.IME_ACTION_SEARCH)
            {
                try
                {
                    searchWord();
                    return true;
                }
                catch (Exception e)
                {
                    Global.addError("027", e);
                }
            }
            return false;
        }
    }

    private class menu_click implements View.OnClickListener
    {
        public void onClick(View v)
        {
            try
            {
                // Clearing the text makes searchWord take its empty branch, which calls
                // startSearch and closes any open search bar before the menu action runs.
                editSearch.setText("");
                searchWord();
                // Inside a part this acts as back: it may show the interstitial and returns to the
                // parts list. Otherwise it opens AppMenu anchored to the tapped view.
                if (TypeApp.isParts && isViewPage)
                {
                    showFaceThread();
                    isViewPage = false;
                    StateView();
                }
                else
                {
                    new AppMenu().execute(MainApp.this, v);
                }
            }
            catch (Exception e)
            {
                Global.addError("034", e);
            }
        }
    }

    /**
     * An empty word closes the search bar. Any other word goes to
     * AdapterSearch.ExcutSearchWordDialog together with the current isViewPage flag.
     */
    private void searchWord()
    {
        try
        {
            String word = editSearch.getText().toString();
            if (word.equals(""))
                startSearch();
            else
                AdapterSearch.ExcutSearchWordDialog(word, isViewPage);

        }
        catch (Exception e)
        {
            Global.addError("028", e);
        }
    }

    /**
     * Restores the title bar, and the chapters and share bars only when a book is shown, since
     * they are hidden in parts mode. It also clears AdapterSearch.searchWord, which is shared
     * static state.
     */
    private void startSearch()
    {
        try
        {
            isViewSearch = false;
            findViewById(R.id.linearTitle).setVisibility(View.VISIBLE);
            if (isViewPage)
            {
                findViewById(R.id.linearChapters).setVisibility(View.VISIBLE);
                findViewById(R.id.linearShare).setVisibility(View.VISIBLE);

            }
            findViewById(R.id.linearSearch).setVisibility(View.GONE);

            AdapterSearch.searchWord = "";
        }
        catch (Exception e)
        {
            Global.addError("029", e);
        }
    }

    /**
     * Reads the raw resource line by line into Global.titlePage, counting lines in
     * Global.PageCount. For example, a 12-line resource gives PageCount 12 and entries 0 to 11.
     * Global.titlePage must have room for every line.
     */
    private void SetBook(int chaptersID, int startNum)
    {
        //------------SetPages-----------------------------
        Global.addMes("SetBook=    pagesID:" + Integer.toString(chaptersID) + "_startNum: " + Integer.toString(startNum));
        // The count is reset before reading. If the resource id is 0 the count stays 0. If reading
        // fails partway, the lines already read are kept.
        Global.PageCount = 0;
        if (chaptersID != 0)
        {
            try
            {
                String inputLine;
                InputStream inputStream = getResources().openRawResource(chaptersID);
                BufferedReader file = new BufferedReader(new InputStreamReader(inputStream));

                while ((inputLine = file.readLine()) != null)
                {
                    Global.titlePage[Global.PageCount] = inputLine;
                    Global.PageCount++;
                }
                file.close();
            }
            catch (Exception e)
            {
                Global.addError("030", e);
            }
        }

        try
        {
            // With no lines the pager is left as it was. Otherwise AwFragment.startNum is set
            // before the new adapter is attached, and the pager is reassigned and moved to its
            // first item.
            if (Global.PageCount != 0)
            {
                AwFragment.startNum = startNum;
                pagerMain = findViewById(R.id.pagerMain);

                FragmentManager fm = getSupportFragmentManager();
                AwFragmentAdapter pagerAdapter = new AwFragmentAdapter(fm);

                pagerMain.setAdapter(pagerAdapter);
                pagerMain.setCurrentItem(0);
            }
        }
        catch (Exception e)
        {
            Global.addError("031", e);
        }
    }

    //---------------------------------------------------------------------------------
    public void reloadSetting()
    {
        try
        {
            // Paints the title bar, the tab strip and the ad container with TypeApp.defColor.
            findViewById(R.id.linearTitleMain).setBackgroundColor(TypeApp.defColor);
            findViewById(R.id.pagerTabStrip).setBackgroundColor(TypeApp.defColor);
            findViewById(R.id.layoutADS).setBackgroundColor(TypeApp.defColor);
        }
        catch (Exception e)
        {
            Global.addError("032", e);
        }
    }

    public class show_mes_dialog implements View.OnLongClickListener
    {
        public boolean onLongClick(View v)
        {
            try
            {
                new ArbProcessMes(MainApp.this).execute();
            }
            catch (Exception e)
            {
                Global.addError("035", e);
            }
            return true;
        }
    }

    public void onBackPressed()
    {
        try
        {
            // Back first closes an open search bar. Then, inside a part, it returns to the parts
            // list after trying the interstitial. Only outside a part does the two-press exit
            // apply.
            if (isViewSearch)
                startSearch();
            else
            {
                if (TypeApp.isParts && isViewPage) // قسمت
                {
                    showFaceThread();
                    isViewPage = false;
                    StateView();
                }
                else
                {
                    if (doubleBackToExitPressedOnce)
                    {
                        closeAll();
                        return;
                    }

                    this.doubleBackToExitPressedOnce = true;
                    Toast.makeText(this, R.string.arb_press_again_exit, Toast.LENGTH_SHORT).show();
                    // For example, a press at 0 ms shows the toast and arms the flag; a second
                    // press before 2000 ms calls closeAll. After the delay the runnable clears the
                    // flag and the next press only shows the toast again.
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            doubleBackToExitPressedOnce = false;
                        }
                    }, 2000);
                }

            }
        }
        catch (Exception e)
        {
            Global.addError("033", e);
        }
    }

    @Override
    public void closeAll()
    {
        // finish is followed by System.exit(0), which ends the whole process rather than only this
        // activity.
        super.finish();
        System.exit(0);
    }

    /**
     * The null check keeps the ad network from being set up twice. The interstitial is requested
     * only when TypeApp.facebookInterstitialID is non-empty.
     */
    private void loadAdsFacebook()
    {
        try
        {
            if (faceAds == null)
            {
                addMes("-----startInterstitial");
                AudienceNetworkAds.initialize(this);
                faceAds = new ArbFacebook(this);
                if (!TypeApp.facebookInterstitialID.equals(""))
                {
                    faceAds.executeInterstitial(TypeApp.facebookInterstitialID, false);
                }
            }
        }
        catch (Exception e)
        {
            Global.addError("036", e);
        }
    }

    @Override
    public void onDestroy()
    {
        try
        {
            // faceAds is null if loadAdsFacebook never ran or failed early. The exception is
            // swallowed so super.onDestroy always runs.
            faceAds.destroy();
        }
        catch (Exception e)
        {
        }
        super.onDestroy();
    }

    /**
     * When no interstitial has loaded it returns with isShowAds still true, so a later back or
     * menu press tries again. Once one is shown the flag stays false. A null faceAds throws here
     * and is logged with code 037.
     */
    private void showFaceThread()
    {
        try
        {
            if (isShowAds)
            {
                Global.addMes("showFaceThread");
                if (!faceAds.isLoadInterstitial())
                    return;
                isShowAds = false;
                faceAds.showFaceInterstitialThread(false);
            }
        }
        catch (Exception e)
        {
            Global.addError("037", e);
        }
    }

}
