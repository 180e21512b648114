/*
 * Pager adapter over the SquareActivity's pages, each of which supplies a single view. In looping
 * mode it reports two extra positions and maps each position to a real page with toRealPosition,
 * so two positions can share one view. A view that is already attached is only laid out again, and
 * destroyItem leaves views in the container so they can be reused.
 */
package com.sina.hongweibo;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class SquarePagerAdapter extends PagerAdapter {
    final SquareActivity activity;
    private ArrayList pages;

    public SquarePagerAdapter(SquareActivity activity, ArrayList pages) {
        this.activity = activity;
        this.pages = pages;
    }

    @Override // android.support.v4.view.PagerAdapter
    public int getCount() {
        if (this.activity.isLooping()) {
            return this.pages.size() + 2;
        }
        return this.pages.size();
    }

    @Override // android.support.v4.view.PagerAdapter
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override // android.support.v4.view.PagerAdapter
    public Object instantiateItem(ViewGroup container, int position) {
        View view = ((SquarePage) this.pages.get(this.activity.toRealPosition(position))).getView();
        if (view.getParent() == null) {
            container.addView(view);
        } else {
            container.requestLayout();
            container.invalidate();
        }
        return view;
    }

    @Override // android.support.v4.view.PagerAdapter
    public void destroyItem(ViewGroup container, int position, Object object) {
    }
}
