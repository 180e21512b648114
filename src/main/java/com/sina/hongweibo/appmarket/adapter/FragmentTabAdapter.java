/*
 * Pager adapter over a fixed list of LazyLoadFragment pages with optional titles. The constructor
 * swaps in fragments that the FragmentManager already holds under each index's tag. hideFragment
 * and showFragment pass page changes on to a fragment's requestLoad or loadData.
 */
package com.sina.hongweibo.appmarket.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.sina.hongweibo.appmarket.activity.LazyLoadFragment;

import java.util.ArrayList;

public class FragmentTabAdapter extends FragmentPagerBase {
    private ArrayList fragments;

    private ArrayList titles;

    public FragmentTabAdapter(FragmentManager fm, ArrayList fragments,
            ArrayList titles) {
        this(fm, fragments);
        this.titles = titles;
    }

    public FragmentTabAdapter(FragmentManager fm, ArrayList fragments) {
        super(fm);
        this.fragments = restoreFragments(fm, fragments);
    }

    /**
     * Copies the given list and replaces entry i with the fragment found under getFragmentTag(i),
     * so an existing instance is used instead of the new one passed in; indices with no match keep
     * the fragment that was passed.
     */
    private ArrayList restoreFragments(FragmentManager fm,
            ArrayList fragments) {
        final int count = fragments.size();
        ArrayList replaceFragments = new ArrayList(
                fragments);
        for (int i = 0; i < count; i++) {
            LazyLoadFragment fragment = (LazyLoadFragment) fm
                    .findFragmentByTag(getFragmentTag(i));
            if (fragment != null) {
                replaceFragments.set(i, fragment);
            }
        }
        return replaceFragments;
    }

    public void hideFragment(int index) {
        if (fragments != null) {
            LazyLoadFragment fragment = (LazyLoadFragment) fragments
                    .get(index);
            fragment.requestLoad();
        }
    }

    public void showFragment(int index) {
        if (fragments != null) {
            LazyLoadFragment fragment = (LazyLoadFragment) fragments
                    .get(index);
            fragment.loadData();
        }
    }

    /**
     * Only the three-argument constructor sets titles; after the two-argument one, this reads a
     * null list.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return (CharSequence) titles.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) fragments.get(position);
    }

    @Override
    public int getItemPosition(Object obj) {
        return super.getItemPosition(obj);
    }
}
