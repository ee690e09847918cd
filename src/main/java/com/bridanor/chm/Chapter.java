/*
 * Shows a dialog that lists chapters under a search box. The typed text goes to
 * AdapterChapter.searchWord from either the keyboard search action or the search icon. Picking a
 * row moves the pager to that row's position and closes the dialog. All fields are set in the
 * constructor, and afterwards only the listeners use them.
 */
package com.bridanor.chm;

import android.app.Dialog;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

public class Chapter {
    private Dialog dialog;
    private AutoCompleteTextView editSearch;
    private AdapterChapter adapter;

    //--------------------------------------------------------------
    public Chapter(final MainApp activity, final ViewPager pager) {
        // Any failure while building the dialog is logged and no dialog is shown.
        try {
            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(R.layout.dialog_chapter);
            dialog.setTitle(R.string.arb_chapters);
            dialog.setCanceledOnTouchOutside(true);
            dialog.findViewById(R.id.linearTitle).setBackgroundColor(TypeApp.defColor);

            editSearch = dialog.findViewById(R.id.editSearch);
            editSearch.setOnEditorActionListener(new edit_search());
            ImageView imageSearch = dialog.findViewById(R.id.imageSearch);
            imageSearch.setOnClickListener(new search_click());

            ListView listView = dialog.findViewById(R.id.listChapter);
            adapter = new AdapterChapter(dialog, listView);
            listView.setAdapter(adapter);
            listView.setClickable(true);

            listView.setCacheColorHint(Color.TRANSPARENT);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The list position is passed straight to the pager as its item index.
                    pager.setCurrentItem(position);
                    dialog.dismiss();
                }
            });
            dialog.show();

        } catch (Exception e) {
            Global.addError("016", e);
        }
    }

    //--------------------------------------------------------------
    private class search_click implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            try {
                adapter.searchWord(editSearch.getText().toString());
            } catch (Exception e) {
                Global.addError("017", e);
            }
        }
    }

    //--------------------------------------------------------------
    private class edit_search implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            // Other editor actions return false, so the keyboard keeps its default behaviour for
            // them.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                adapter.searchWord(editSearch.getText().toString());
                handled = true;
            }
            return handled;
        }
    }
}
