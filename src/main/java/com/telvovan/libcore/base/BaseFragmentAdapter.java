/*
 * Pages a fixed list of fragments in a ViewPager. The list's order gives the page order, and its
 * size gives the page count.
 */
package com.telvovan.libcore.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 一组 Fragment 的 ViewPager 适配器，标题可选
 */
public class BaseFragmentAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;
    private final String[] titles;

    public BaseFragmentAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are optional. A null array, or a position past its end, gives no title: with
        // three fragments and two titles, page 2 has none.
        return titles != null && position < titles.length ? titles[position] : null;
    }
}
