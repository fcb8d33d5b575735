/*
 * Adds nothing to GeneralPagerAdapter: the constructor passes the fragment manager and fragment
 * list straight to it.
 */
package com.lorlevel.zedaoapp.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * The name AfterSaleActivity uses for GeneralPagerAdapter.
 */
public class PagerAdapter extends GeneralPagerAdapter {

    public PagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
