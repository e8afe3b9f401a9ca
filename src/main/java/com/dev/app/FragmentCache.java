/*
 * Process-wide cache of one TabFragment per pager position, created on the first request with the
 * given main title and returned unchanged after that, even if a later call passes a different
 * title.
 */
package com.dev.app;

import android.support.v4.app.Fragment;
import android.util.SparseArray;

public class FragmentCache {
    private static FragmentCache instance = new FragmentCache();
    private SparseArray<Fragment> fragments;

    private FragmentCache() {
        fragments = null;
    }

    public static FragmentCache getInstance() {
        return instance;
    }

    public Fragment getOrCreateFragment(int position, String mainTitle) {
        // The array is created on the first request, not in the constructor.
        if (fragments == null) {
            fragments = new SparseArray<>();
            fragments.clear();
        }
        Fragment fragment = fragments.get(position);
        if (fragment == null) {
            fragment = TabFragment.newInstance(mainTitle);
            fragments.put(position, fragment);
        }
        return fragment;
    }

}
