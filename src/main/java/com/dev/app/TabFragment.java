/*
 * Second-level screen for one main title: a pager with one AppGridFragment per category that
 * AppRepository.getCategories returns for that title, with tabs labelled by category name. The
 * title is kept in the arguments and, since the fragment is retained, in a field across
 * configuration changes. Selecting an even-numbered page may show an interstitial through
 * MainActivity.maybeShowAd.
 */
package com.dev.app;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.app.R;

public class TabFragment extends Fragment {
    private String[] tabs;
    private String mainTitle;

    public static TabFragment newInstance(String mainTitle) {
        TabFragment f = new TabFragment();
        Bundle bundle = new Bundle();
        bundle.putString("main_title", mainTitle);
        f.setArguments(bundle);
        return f;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        setRetainInstance(true);
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mainTitle = getArguments().getString("main_title");
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tab, container, false);
        setupTabs(rootView);
        return rootView;
    }

    private void setupTabs(View rootView) {
        TabLayout tabLayout = rootView.findViewById(R.id.TabLayout);
        ViewPager viewPager = rootView.findViewById(R.id.viewpager);
        // mainTitle must be Social, Shopping or Mail, since getCategories returns null for any
        // other title and tabs is used directly below.
        tabs = AppRepository.getInstance().getCategories(mainTitle);
        for (int i = 0; i < tabs.length; i++) {
            tabLayout.addTab(tabLayout.newTab());
        }
        // The child fragment manager is used because these pages live inside this fragment, not
        // the activity.
        viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), mainTitle, tabs));
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setText(tabs[i]);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override public void onPageSelected(int position) {
                // Only even positions try for an ad: in Shopping, selecting Watches (1) shows
                // nothing, while FootWear (2) may show one.
                if(position % 2 == 0){
                    MainActivity.maybeShowAd();
                }
            }

            @Override public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public static class TabPagerAdapter extends FragmentStatePagerAdapter {
        private final String[] tabs;
        private final String mainTitle;

        public TabPagerAdapter(FragmentManager fm, String mainTitle, String[] tabs) {
            super(fm);
            this.mainTitle = mainTitle;
            this.tabs = tabs;
        }

        @Override public Fragment getItem(int position) {
            // The category is looked up again from the repository; it is the same array as tabs,
            // so the name matches the tab label.
            return AppGridFragment.newInstance(mainTitle, AppRepository.getInstance().getCategories(mainTitle)[position]);
        }

        @Override public int getCount() {
            // A null array gives an empty pager.
            return tabs == null ? 0 : tabs.length;
        }

        @Override public void restoreState(Parcelable state, ClassLoader loader) {
            try {
                super.restoreState(state, loader);
            } catch (NullPointerException e) {
                // Ignore failures while restoring saved pager state.
            }
        }
    }

}
