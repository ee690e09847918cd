/*
 * Lists the page titles held in Global as rows of a chapter list inside a dialog, and lets a typed
 * query pick and scroll to one row. The constructor copies each page's index, title and a search
 * form of the title into row. getView draws each row from that array. searchWord sets selectRow,
 * redraws the list so getView highlights that row, and scrolls the ListView to it.
 */
package com.bridanor.chm;

import android.app.Dialog;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvevex.arbstandard.ArbBaseAdapter;

public class AdapterChapter extends ArbBaseAdapter {
	
	/**
	 * One list entry: num is the page index, name its title, and search the title as passed
	 * through Global.getDeleteCompositionAr, which is what searchWord matches text against.
	 */
	public class TRow {
		public int num = 0;
		public String name = "";
		public String search = "";
	}
	
	public TRow[] row;
	private ListView list;
	private Dialog dialog;
	
	public AdapterChapter(Dialog dialog, ListView list) {
		this.list = list;
		this.selectRow = -1;
		this.dialog = dialog;

		try {
			row = new TRow[Global.PageCount];
			for (int i = 0; i <  Global.PageCount; i++) {
				row[i] = new TRow();
				row[i].num = i;
				row[i].name = Global.titlePage[i];
				row[i].search = Global.getDeleteCompositionAr(row[i].name);
			}
		} catch (Exception e) {
			Global.addError("007", e);
		}
		
	}

	public int getCount() {
		return Global.PageCount;
	}

	
	public Object getItem(int position) {
		return position;
	}

	
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Index of the highlighted row, or -1 for none; only searchWord changes it.
	 */
	private int selectRow = -1;
	
	
	public View getView(int index, View convertView, ViewGroup parent) {
		LayoutInflater layoutInflater = dialog.getLayoutInflater();
		try {
			WordView wordView;
			if (convertView == null) {
				wordView = new WordView();
				if (TypeApp.isRight) {
					convertView = layoutInflater.inflate(R.layout.box_chapter_right,null);
				} else {
					convertView = layoutInflater.inflate(R.layout.box_chapter_left,null);
				}
				wordView.layouBack = convertView.findViewById(R.id.layouBack);
				wordView.textNumber = convertView.findViewById(R.id.textNumber);
				wordView.textName = convertView.findViewById(R.id.textName);
				
				convertView.setTag(wordView);
			} else {
				wordView = (WordView) convertView.getTag();
			}
			
			if (row[index] == null) {
				wordView.textNumber.setText("");
				wordView.textName.setText("");
			} else {
				if (! TypeApp.isViewNumber) {
					wordView.textNumber.setVisibility(View.GONE);
				}
				// Rows up to pageStart get no number, and later ones count from 1 after it: with
				// pageStart 1, num 3 shows 2.
				if (row[index].num <= TypeApp.pageStart) {
					wordView.textNumber.setText("");
				} else {
					wordView.textNumber.setText(Integer.toString(row[index].num - TypeApp.pageStart));
				}
				wordView.textName.setText(row[index].name);
				// Both branches set a background, so a recycled view never keeps the highlight of
				// the row it showed before.
				if (selectRow == index) {
					wordView.layouBack.setBackgroundColor(Color.YELLOW);
				} else {
					wordView.layouBack.setBackgroundResource(R.drawable.arb_db_back_box);
				}
			}
		} catch (Exception ex) {
			Global.addError("008", ex);
		}


        refreshSystem(Global.act);

		return convertView;
	}
	
	private class WordView {
		LinearLayout layouBack;
		TextView textNumber;
		TextView textName;
	}

	
	/**
	 * Tries a page number first, where the string must equal num plus one, so "5" selects index 4;
	 * only then does it look for a case-insensitive substring of the search form. The first hit in
	 * either pass wins. With no hit the highlight is cleared and false is returned.
	 */
	public boolean searchWord(String findWord) {
		try {
			for (int i = 0; i < Global.PageCount; i++)
				if (Integer.toString(row[i].num + 1).equals(findWord)) {
					selectRow = i;
					refresh();
					list.setSelection(selectRow);
					return true;
				}

			for (int i = 0; i < Global.PageCount; i++)
				if (row[i].search.toUpperCase().contains(findWord.toUpperCase())) {
					selectRow = i;
					refresh();
					list.setSelection(selectRow);
					return true;
				}
					
			selectRow = -1;
			refresh();

			return false;
		} catch (Exception ex) {
			Global.addError("009", ex);
			return false;
		}
	}

	private void refresh() {
		try {
			notifyDataSetChanged();
		} catch (Exception e) {
		}
	}


}
