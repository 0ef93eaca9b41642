/*
 * Serves pages straight from a public fragment list that callers may replace. getCount treats a
 * null list as zero pages, while getItem indexes the list directly, so positions must stay below
 * its size.
 */
package com.melritor.tioappshell;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * One page per fragment of fragmentList.
 */
public class NormalFragmentPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
    public List<Fragment> fragmentList;

    public NormalFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList == null ? 0 : fragmentList.size();
    }
}
