/*
 * Serves a fixed list of fragments to a ViewPager: page i is list entry i and the page count is
 * the list size, read from the caller's list on each call.
 */
package com.zalretro.customer.cloudlingkit.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class ViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * Held by reference, so later changes to the caller's list show in getCount and getItem.
     */
    private List<Fragment> list;

    public ViewPagerAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
