/*
 * Pager adapter that serves fragments from a caller-owned list by page position and takes each
 * page title from that fragment's arguments.
 */
package com.melritor.tioappshell;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

public class FragmentPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
    public List<Fragment> fragmentList;

    FragmentManager fragmentManager;

    public FragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        fragmentManager = fm;
        this.fragmentList = fragmentList;
    }


    @Override
    public Fragment getItem(int position) {

        return fragmentList == null || fragmentList.size() == 0 ? null : fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList == null ? 0 : fragmentList.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Needs each fragment to have arguments: null arguments throw, a missing key gives a null
        // title, and a value that is not a CharSequence fails the cast.
        return (CharSequence) fragmentList.get(position).getArguments().get("title");
    }
}
