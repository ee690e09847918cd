/*
 * Searches the text of raw page resources for a word and shows every hit in a list dialog whose
 * rows jump to the matching page. ExcutSearchWordDialog shows a progress dialog and runs, on a
 * background thread, either the search over the current pages or the search over every part. Both
 * searches fill the shared static word array and counters, then build dialogSearch on the UI
 * thread with a fresh AdapterSearch, which reads those statics to draw rows and to act on taps.
 * The last word, mode and dialog are kept, so repeating the same search just shows the old dialog
 * again.
 */
package com.bridanor.chm;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvevex.arbstandard.ArbFile;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AdapterSearch extends BaseAdapter {

	/**
	 * One hit: Number is the page index within its part, PartPos the part index, Chapter and Part
	 * the labels shown, and Description up to MaxSearch characters of the page from the match on,
	 * with the match wrapped in a font tag.
	 */
	public static class TRow {
		public int Number = 0;
		public String Part = "";
		public int PartPos = 0;
		public String Chapter = "";
		public String Description = "";
	}
	
	private Dialog dialog;
	/**
	 * Shared by every adapter and both searches; only the first RowCount entries are shown, and
	 * entries past that may remain from an earlier search.
	 */
	private static TRow[] word = new TRow[AdapterSearch.MaxSearch];
	private static int RowCount = 0;
	private static boolean IsPart;
	private static final int MaxSearch = 1000;
	/**
	 * Counts every match found, while RowCount stops at MaxSearch, so the two differ only when
	 * hits were dropped.
	 */
	public static int RowView = 0;
	/**
	 * True after ExcutSearchAll and false after ExcutSearchChapter, so a repeated word reopens the
	 * old dialog only if the mode matches too.
	 */
	public static boolean isSearchAllHold = true;
	public static String searchWord = "";
	public static Dialog dialogSearch = null;
	
	public AdapterSearch(Dialog dialog, ListView list, final String searchWord) {
		this.dialog = dialog;
		
		// A tap closes the results and passes the query to Global.searchWord. When the results
		// span parts it opens the hit's part first, then moves the pager to the page.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {			
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				try {

					dialogSearch.cancel();
					
					Global.searchWord = AdapterSearch.searchWord;
					
					if (IsPart)
						Global.act.OpenPart(word[pos].PartPos);

					Global.act.pagerMain.setCurrentItem(word[pos].Number);
				} catch (Exception e) {
					Global.addError("010", e);
				}
			}
		});
			
	}
		
	
	public int getCount() {
		return RowCount;
	}
	

	public Object getItem(int position) {
		return position;
	}

	
	public long getItemId(int position) {
		return position;
	}


	private class WordView {
		TextView textPart;
		TextView textChapter;
		TextView textDescription;
	}

	
	public View getView(int index, View convertView, ViewGroup parent) {
		try {
			LayoutInflater layoutInflater = dialog.getLayoutInflater();
	
			WordView wordView;
			if (convertView == null) {
				wordView = new WordView();
				convertView = layoutInflater.inflate(R.layout.box_search,null);
				wordView.textPart = convertView.findViewById(R.id.textPart);
				wordView.textChapter = convertView.findViewById(R.id.textChapter);
				wordView.textDescription = convertView.findViewById(R.id.textDescription);
				// Only part-wide results make textPart visible; chapter results leave it as the
				// layout sets it.
				if (IsPart)
					wordView.textPart.setVisibility(View.VISIBLE);
				convertView.setTag(wordView);
			} else {
				wordView = (WordView) convertView.getTag();
			}
			
			if (word[index] == null) {
				wordView.textPart.setText("");
				wordView.textChapter.setText("");
				wordView.textDescription.setText("");
			} else {
				wordView.textPart.setText(word[index].Part);
				wordView.textChapter.setText(word[index].Chapter);
				// Rendered as HTML so the font tag added around the match shows in colour;
				// ImageGetter supplies no drawable for any image tag.
				wordView.textDescription.setText(Html.fromHtml(word[index].Description, new ImageGetter(), null));
			}

		} catch (Exception e) {
			Global.addError("011", e);
		}
		return convertView;
	}

	private static void ExcutSearchChapter(final String findWord) {

		// With the same word, an existing dialog and a last search that was not part-wide, the
		// stored results are shown again without reading any page.
		if ((dialogSearch != null) && searchWord.equals(findWord) && !isSearchAllHold) {
			Global.act.runOnUiThread(new Runnable() {
			@Override
			public void run() {	
					dialogSearch.show();
				}
			});
			return;
		}
		
		try {
			int pos = -1;

			RowView = 0;
			IsPart = false;
			isSearchAllHold = false;
			searchWord = findWord;
			
			// Starts after pageStart, skipping the leading pages that get no number in the chapter
			// list; each index i is also the pager position stored in Number.
			for (int i = TypeApp.pageStart + 1; i < Global.PageCount; i++) {

				int pageInx = AwFragment.startNum + i;
				String siPageNum = Integer.toString(pageInx);
				// Pads to two digits, so index 7 names page07 and 12 names page12; getIdentifier
				// yields 0 for a missing resource, which skips the page.
				if (pageInx <= 9)
					siPageNum = "0".concat(siPageNum);
			    
				int res = Global.act.getResources().getIdentifier("page"+siPageNum, "raw", Global.act.getPackageName());
			    
				if (res != 0) {
					String sFileText = ArbFile.getFileText(Global.act, res);

					// first pass only looks up the first match; later passes record it
					// and continue to the next match only when isMorePage is set
					int p = -1;
					boolean isFirst = true;
					while (true) {

						if (isFirst) {
							isFirst = false;
						} else {
							if (p < 0)
								break;

							RowView++;

							// The array holds MaxSearch rows, and later matches are only counted
							// in RowView.
							if (MaxSearch > pos + 1) {
								pos++;

								word[pos] = new TRow();
								word[pos].Number = i;
								
								word[pos].Chapter = Global.titlePage[i];
								word[pos].Part = "";
								
								// The excerpt is cut at MaxSearch characters: with p 100 in a
								// 3000-character page it ends at 1100, while with p 2500 it runs
								// to the end.
								int pMax = sFileText.length();
								if ((pMax - p) > MaxSearch)
									pMax = p + MaxSearch;
								
								word[pos].Description = sFileText.substring(p, pMax);
								
								// replace is literal and case-sensitive, like the indexOf that
								// found the hit.
								word[pos].Description = word[pos].Description.replace(findWord, "<font color='#ff9900'>" + findWord + "</font>");
							}
						}
						
						if ((p != -1) && !Setting.isMorePage) {
							break;
						}

						p = sFileText.indexOf(findWord, p + 1);
					}
				}
			}

			// When nothing matches, no dialog is built, the earlier one is dropped so that this word
			// does not reopen it, and RowCount keeps its earlier value.
			if (pos == -1) {
				dialogSearch = null;
				return;
			} else
				RowCount = pos + 1;
			
			Global.act.runOnUiThread(new Runnable() {				
				public void run() {
					dialogSearch = new Dialog(Global.act);
					// requestWindowFeature has to come before setContentView, or Android rejects
					// the request.
					dialogSearch.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialogSearch.setTitle(R.string.arb_search);
					dialogSearch.setContentView(R.layout.dialog_list);
					dialogSearch.setCanceledOnTouchOutside(true);
					
					ListView list = dialogSearch.findViewById(R.id.listView);
					// Its constructor wires the item taps for this list.
					AdapterSearch adapterSearch = new AdapterSearch(dialogSearch, list, findWord);
							
					list.setAdapter(adapterSearch);
					
					TextView txtNumber = dialogSearch.findViewById(R.id.textCount);
					txtNumber.setText(Global.act.getString(R.string.arb_search_results_phenomenon) + ": " + Integer.toString(RowCount));
					
					TextView txtView = dialogSearch.findViewById(R.id.textView);
					txtView.setText(Global.act.getString(R.string.arb_research_results) + ": " + Integer.toString(RowView));
					
					dialogSearch.findViewById(R.id.linearCount).setBackgroundColor(TypeApp.defColor);

			        // Warns that only the first MaxSearch hits are listed; for example, 1200
			        // matches give RowCount 1000 and RowView 1200.
			        if (RowView != RowCount)
			        	Global.showMes(Global.act.getString(R.string.arb_results_more_than) + " " + Integer.toString(MaxSearch));
			        
			        dialogSearch.show();
			        
				}
			});

		} catch (Exception e) {
			Global.addError("012", e);
		}
	}
	

	
	private static void ExcutSearchAll(final String findWord) {
			
			try {
				// Reuses the open results only when the previous search was also part-wide and for
				// the same word.
				if ((dialogSearch != null) && searchWord.equals(findWord) && isSearchAllHold) {
					Global.act.runOnUiThread(new Runnable() {
					@Override
					public void run() {	
							dialogSearch.show();
						}
					});
					return;
				}
			
				isSearchAllHold = true;
				int pos = -1;

				RowView = 0;
				IsPart = true;
				searchWord = findWord;

				// Each part k has its own raw chapters and start_page files, named with the same
				// two-digit suffix scheme as pages.
				for (int k = 0; k < Global.act.adapterParts.RowCount; k++) {

					String siFileNum = Integer.toString(k);
					if (k <= 9)
						siFileNum = "0".concat(siFileNum);

					int chaptersID = Global.act.getResources().getIdentifier("chapters"+siFileNum, "raw", Global.act.getPackageName());
					int startPageID = Global.act.getResources().getIdentifier("start_page" + siFileNum, "raw", Global.act.getPackageName());

					// startNum is the offset of this part's first page, and page files are
					// numbered startNum + i.
					int startNum = Global.getFileNum(Global.act, startPageID);

					// Chapter titles, one per line, capped at TypeApp.MaxPage; l ends as the
					// number of lines read and bounds the page loop, so a part without titles is
					// skipped.
					String[] row = new String[TypeApp.MaxPage];
					InputStream chaptersFile = Global.act.getResources().openRawResource(chaptersID);
					BufferedReader rChaptersFile = new BufferedReader(new InputStreamReader(chaptersFile));
					String text;
				    int l = 0;
				    while (l < row.length && (text = rChaptersFile.readLine()) != null) {
				    	row[l] = text;
				    	l++;
				    }
				    rChaptersFile.close();


				    if (l == 0)
				    	continue;
					
					for (int i = TypeApp.pageStart + 1; i < l; i++) {

						int pageInx = startNum + i;
						String siPageNum = Integer.toString(pageInx);
						if (pageInx <= 9)
							siPageNum = "0".concat(siPageNum);

						int res = Global.act.getResources().getIdentifier("page" + siPageNum, "raw", Global.act.getPackageName());

						if (res != 0) {
							String sFileText = ArbFile.getFileText(Global.act,
									res);

							// first pass only looks up the first match; later passes record it
							// and continue to the next match only when isMorePage is set
							int p = -1;
							boolean isFirst = true;
							while (true) {

								if (isFirst) {
									isFirst = false;
								} else {
									if (p < 0)
										break;

									RowView++;

									if (MaxSearch > pos + 1) {
										pos++;

										word[pos] = new TRow();
										// Number is the page index within part k, so a tap must
										// open part k before setting the pager.
										word[pos].Number = i;
										word[pos].Chapter = row[i];
										word[pos].Part = Global.act.adapterParts.Row[k].Name;
										word[pos].PartPos = k;

										int pMax = sFileText.length();
										if ((pMax - p) > MaxSearch)
											pMax = p + MaxSearch;

										word[pos].Description = sFileText.substring(p, pMax);
										word[pos].Description = word[pos].Description.replace(findWord, "<font color='#ff9900'>" + findWord + "</font>");
									}
								}

								if ((p != -1) && !Setting.isMorePage) {
									break;
								}

								p = sFileText.indexOf(findWord, p + 1);
							}
						}
					}
				}

				if (pos == -1) {
					dialogSearch = null;
					// Unlike the chapter search, a miss here is reported to the user.
					Global.showMes("Not Found");
					return;
				} else
					RowCount = pos + 1;
				
				Global.act.runOnUiThread(new Runnable() {				
					public void run() {

						dialogSearch = new Dialog(Global.act);
						dialogSearch.setTitle(R.string.arb_search);
						dialogSearch.setContentView(R.layout.dialog_list);
						
						ListView list = dialogSearch.findViewById(R.id.listView);
						AdapterSearch adapterSearch = new AdapterSearch(
								dialogSearch, list, findWord);

						list.setAdapter(adapterSearch);
						
						TextView txtNumber = dialogSearch.findViewById(R.id.textCount);
						txtNumber.setText(Global.act.getString(R.string.arb_search_results_phenomenon) + ": " + Integer.toString(RowCount));
						
						TextView txtView = dialogSearch.findViewById(R.id.textView);
						txtView.setText(Global.act.getString(R.string.arb_research_results) + ": " + Integer.toString(RowView));
						
						dialogSearch.findViewById(R.id.linearCount).setBackgroundColor(TypeApp.defColor);
					
				        dialogSearch.show();

				        if (RowView != RowCount)
				        	Global.showMes(Global.act.getString(R.string.arb_results_more_than) + " " + Integer.toString(MaxSearch));
				        
					}
				});
				
			} catch (Exception e) {
				Global.addError("013", e);
			}
		}
	

	
	/**
	 * Ignores an empty word. The search runs off the UI thread behind an indeterminate progress
	 * dialog, which is cancelled once the search returns or fails; the search itself posts its
	 * results dialog back to the UI thread.
	 */
	public static void ExcutSearchWordDialog(final String findWord, final boolean isChapter) {
		if (findWord.equals(""))
			return;

		final ProgressDialog dialog = ProgressDialog.show(Global.act, "", Global.act.getString(R.string.search_please_wait), true);

		new Thread() {
			public void run() {
				try {
					sleep(1);
					if (isChapter)
						ExcutSearchChapter(findWord);
					else
						ExcutSearchAll(findWord);

				} catch (Exception e) {
					Global.addError("014", e);					
				}
				try {
					sleep(1);
					dialog.cancel();
				} catch (Exception e) {
					Global.addError("015", e);
				}
			}
		}.start();
	}
	
	/**
	 * Returns null for every image source, so page images are not loaded into the excerpts.
	 */
	private class ImageGetter implements Html.ImageGetter {
		public Drawable getDrawable(String source) {
			return null;
		}
	}

}
