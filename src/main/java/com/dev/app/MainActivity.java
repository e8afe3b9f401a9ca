/*
 * Main screen: it loads the app config, then shows a pager with one TabFragment per entry in
 * AppRepository.tabTitles, labels the tabs with those titles, and may show an interstitial
 * whenever a page is selected. maybeShowAd is static and also used by TabFragment, so both pagers
 * share one last-ad time. Back leaves this screen and opens ExitAppActivity.
 */
package com.dev.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import app.ads.AdManager;

import com.android.app.R;

import java.util.Random;

public class MainActivity extends android.support.v7.app.AppCompatActivity {
    /**
     * Set only when an interstitial closes; it starts at 0, so the first call always passes the
     * time check.
     */
    private static long lastAdTime;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The config must be loaded before any page asks AppRepository for items.
        AppRepository.getInstance().init(getApplicationContext());
        setupTabs();
    }

    private void setupTabs() {
        TabLayout tabLayout = findViewById(R.id.TabLayout);
        ViewPager viewPager = findViewById(R.id.viewpager);
        String[] tabTitles = AppRepository.getInstance().tabTitles;
        // setupWithViewPager rebuilds the tabs from the adapter, which gives no page titles, so
        // the labels are set again from tabTitles after it runs.
        for (int i = 0; i < tabTitles.length; i++) {
            tabLayout.addTab(tabLayout.newTab());
        }
        viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setText(tabTitles[i]);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                maybeShowAd();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        int retId = item.getItemId();
        if (retId == R.id.menu_setting) {
            startActivity(new Intent(this, SettingActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen, then the exit screen opens.
        super.onBackPressed();
        startActivity(new Intent(this, ExitAppActivity.class));
    }

    public static class MainPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * The same array as setupTabs uses, so the page count and the tab labels agree.
         */
        private final String[] titles = AppRepository.getInstance().tabTitles;

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override public Fragment getItem(int position) {
            // Pages come from FragmentCache, so a position always gets the same fragment object,
            // even after the state adapter has dropped it.
            return FragmentCache.getInstance().getOrCreateFragment(position, titles[position]);
        }

        @Override public int getCount() {
            return titles.length;
        }

        @Override public void restoreState(Parcelable state, ClassLoader loader) {
            try {
                super.restoreState(state, loader);
            } catch (NullPointerException e) {
                // Ignore failures while restoring saved pager state.
            }
        }
    }

    public static void maybeShowAd() {
        long now = System.currentTimeMillis();
        Random random = new Random();
        final int nextInt = random.nextInt(6);
        // nextInt is 0 to 5, so the gap needed is 5000 to 10000 ms: with nextInt 2, an ad shows
        // only if more than 7000 ms have passed since the last one closed.
        if (now - lastAdTime > 5000 + 1000 * nextInt) {
            AdManager.getInstance().showInterstitial(new AdManager.InterstitialCallback() {
                @Override public void onClosed() {
                    lastAdTime = System.currentTimeMillis();
                }
            });
        }
    }

}
