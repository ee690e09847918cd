/*
 * Subclasses fill and handle a PopupMenu. execute must run first, because it creates the popup
 * that addRow writes into; it then calls startMenu, installs the listener and shows the menu.
 */
package com.dalvevex.arbstandard;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

/**
 * A popup menu: startMenu adds the rows, a tap hands the row's id to clickMenu.
 */
public abstract class ArbMenu {
    public Activity act;
    private PopupMenu popup;

    public abstract void startMenu();

    public abstract void clickMenu(int id);

    public void addRow(int id, int stringID) {
        // The menu's current size is used as the order value, so rows appear in the order they
        // were added.
        popup.getMenu().add(0, id, popup.getMenu().size(), stringID);
    }

    public void execute(Activity act, View view) {
        this.act = act;
        popup = new PopupMenu(act, view);
        startMenu();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // An exception from clickMenu is logged to ArbGlobal instead of thrown, and the
                // click always counts as handled.
                try {
                    clickMenu(item.getItemId());
                } catch (Exception e) {
                    ArbGlobal.addError("ArbMenu", e);
                }
                return true;
            }
        });
        popup.show();
    }
}
