/*
 * Feeds a ListView with one row per non-blank line of a raw text resource. The constructor reads
 * the resource through ArbFile.getFileText, trims each line and keeps the results in Row, with
 * RowCount set to its length. Old stores how the rows look and calls notifyDataSetChanged so the
 * list redraws. getView then inflates the chosen layout, or reuses a recycled row, and fills its
 * textName and imageIcon from those settings. Until Old runs, rows use the right-hand parts
 * layout, no prefix, text size 0 (the layout's own) and a shown icon with resource id 0.
 */
package com.dalvevex.arbstandard;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The list of the book's parts: one part name a line of a raw file.
 */
public class ArbAdapterParts extends BaseAdapter {
    /**
     * One list entry; Name holds the trimmed line and is empty by default.
     */
    public static class TRow {
        public String Name = "";
    }

    /**
     * Row and RowCount are public and set together in the constructor; getCount returns RowCount,
     * so code that replaces Row must update RowCount as well.
     */
    public TRow[] Row = new TRow[0];
    public int RowCount = 0;
    private Activity act;
    private int iconID = 0;
    private int colorText;
    private int colorIcon;
    private int textSize = 0;
    private int layoutID = R.layout.box_parts_right;
    private String prefix = "";
    private boolean isIcon = true;

    public ArbAdapterParts(Activity act, int rawID) {
        this.act = act;
        ArrayList<TRow> rows = new ArrayList<>();
        // A CRLF file leaves a trailing \r on each line, which the trim removes; blank and
        // whitespace-only lines are skipped. An empty or unreadable resource, which getFileText
        // returns as "", splits into [""] and so gives zero rows.
        for (String line : ArbFile.getFileText(act, rawID).split("\n")) {
            if (line.trim().equals(""))
                continue;
            TRow row = new TRow();
            row.Name = line.trim();
            rows.add(row);
        }
        Row = rows.toArray(new TRow[0]);
        RowCount = Row.length;
    }

    /**
     * Sets how each row looks: its icon, the text and icon colours, a text size (0 keeps the
     * layout's), its layout, a prefix before each name and whether the icon shows.
     */
    public void Old(Activity act, int rawID, int iconID, int colorText, int colorIcon, int textSize, int layoutID, String prefix, boolean isIcon) {
        this.act = act;
        this.iconID = iconID;
        this.colorText = colorText;
        this.colorIcon = colorIcon;
        this.textSize = textSize;
        this.layoutID = layoutID;
        this.prefix = prefix;
        this.isIcon = isIcon;
        notifyDataSetChanged();
    }

    public int getCount() {
        return RowCount;
    }

    public Object getItem(int position) {
        return Row[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; every value below is set again on each call, so
        // nothing from the row's previous position stays.
        if (convertView == null)
            convertView = act.getLayoutInflater().inflate(layoutID, parent, false);
        TextView textName = convertView.findViewById(R.id.textName);
        ImageView imageIcon = convertView.findViewById(R.id.imageIcon);
        // The prefix is joined at display time, so changing it through Old needs no reload of the
        // rows.
        textName.setText(prefix + Row[position].Name);
        textName.setTextColor(colorText);
        // 0 keeps the size from the layout; any other value goes through setTextSize(float), which
        // takes scaled pixels.
        if (textSize != 0)
            textName.setTextSize(textSize);
        imageIcon.setVisibility(isIcon ? View.VISIBLE : View.GONE);
        imageIcon.setImageResource(iconID);
        imageIcon.setBackgroundColor(colorIcon);
        return convertView;
    }
}
