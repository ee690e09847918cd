/*
 * Wraps whatever adapter is given to setAdapter in ReverseAdapter. The wrapper maps each view
 * position v to the inner item count-1-v before it forwards instantiate, destroy and primary-item
 * calls. The base ViewPager therefore works only in view positions, while callers and the inner
 * adapter work in item positions. setCurrentItem(int) and getCurrentItem apply the same mirror on
 * the way in and out, reading the count of the adapter set at the time of the call.
 */
package com.bridanor.chm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that lays its adapter's items out right to left: view position v shows item
 * count-1-v, the first item on the right. setCurrentItem(int) and getCurrentItem speak item
 * positions; setCurrentItem(int, boolean), which ViewPager's own key paging calls, view positions.
 * Page titles are asked of the adapter by view position.
 */
public class RtlViewPager extends ViewPager {

    public RtlViewPager(Context context) {
        super(context);
    }

    public RtlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * With five items, item 0 maps to view 4 and view 4 back to item 0. With no adapter set there
     * is no count to mirror against, so the position passes through unchanged.
     */
    private int reverse(int position) {
        PagerAdapter adapter = getAdapter();
        return adapter == null ? position : adapter.getCount() - 1 - position;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // A null adapter stays null instead of being wrapped. Afterwards getAdapter returns the
        // wrapper, whose count equals the inner adapter's count.
        super.setAdapter(adapter == null ? null : new ReverseAdapter(adapter));
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(reverse(item));
    }

    @Override
    public int getCurrentItem() {
        return reverse(super.getCurrentItem());
    }

    private static class ReverseAdapter extends PagerAdapter {
        private final PagerAdapter adapter;

        ReverseAdapter(PagerAdapter adapter) {
            this.adapter = adapter;
        }

        /**
         * The mirror is its own inverse, so the same formula turns view positions into item
         * positions and back.
         */
        private int reverse(int position) {
            return adapter.getCount() - 1 - position;
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return adapter.instantiateItem(container, reverse(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            adapter.destroyItem(container, reverse(position), object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            adapter.setPrimaryItem(container, reverse(position), object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            adapter.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            adapter.finishUpdate(container);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The inner adapter gets back the very objects it returned from instantiateItem, so
            // its own view-to-object matching still holds.
            return adapter.isViewFromObject(view, object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return adapter.getPageTitle(position);
        }
    }
}
