/*
 * Serves a fixed array of fragments to a ViewPager. The page count comes from that array, and each
 * tab label comes from the same index in the titles array.
 */
package com.lanvator.mehndi.designs.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * The pages of a tabbed screen, one fragment and title each.
 */
public class TabAdapter extends FragmentPagerAdapter {

    private final Fragment[] fragments;
    private final String[] titles;

    public TabAdapter(FragmentManager manager, Fragment[] fragments, String[] titles) {
        // Only the visible page is resumed; the other pages are held at STARTED.
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
        this.titles = titles;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Always the same instance for a position; the pager asks only when its fragment manager
        // holds none for it.
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles needs at least as many entries as fragments, or this index falls out of bounds.
        return titles[position];
    }
}
