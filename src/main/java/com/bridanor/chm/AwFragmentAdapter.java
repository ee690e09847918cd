/*
 * Feeds the pager with one AwFragment per position, passing the position as its "current_page"
 * argument. It reports Global.PageCount pages and takes their titles from Global.titlePage in
 * reverse order.
 */
package com.bridanor.chm;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Pages
 */
public class AwFragmentAdapter extends FragmentPagerAdapter {

    public AwFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = new AwFragment();
        Bundle args = new Bundle();
        args.putInt("current_page", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return Global.PageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles run backwards: with PageCount 10, position 0 uses index 9, and if pageStart is 2
        // and numbering is on, the title ends with " #7".
        int index = Global.PageCount - position - 1;
        if (index > TypeApp.pageStart && TypeApp.isViewNumber)
            return Global.titlePage[index] + " #" + Integer.toString(index - TypeApp.pageStart);
        else
            return Global.titlePage[index];
    }
}
