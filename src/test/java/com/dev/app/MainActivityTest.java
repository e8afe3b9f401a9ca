/*
 * Tests the main screen built from AppRepository: top tabs, each with a pager page of category
 * tabs over a four-column grid above a banner, plus the interstitial rules, the menu and the back
 * key. openMainScreen builds and resumes the screen and idles a second before every test, after
 * the base class reset. The page's category TabLayout shares the top TabLayout's id, so lookups
 * for it start from topPager.
 */
package com.dev.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.app.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTestBase {
    private MainActivity main;

    @Before
    public void openMainScreen() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1);
    }

    private View topPager() {
        return main.findViewById(R.id.viewpager);
    }

    private static String[] titles(TabLayout tabs) {
        String[] titles = new String[tabs.getTabCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = String.valueOf(tabs.getTabAt(i).getText());
        }
        return titles;
    }

    @Test
    public void showsTabsCategoriesAndGridOfNamesAndIconsAboveABanner() {
        // Top titles keep the repository's config order; the first top tab, Social, supplies the
        // page checked below.
        assertArrayEquals(new String[]{"Social", "Shopping", "Mail"}, titles((TabLayout) main.findViewById(R.id.TabLayout)));
        assertArrayEquals(AppRepository.getInstance().getCategories("Social"),
                titles((TabLayout) topPager().findViewById(R.id.TabLayout)));
        RecyclerView grid = topPager().findViewById(R.id.recyclerView);
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(3, grid.getAdapter().getItemCount());
        View first = grid.getChildAt(0);
        assertEquals("Facebook", ((TextView) first.findViewById(R.id.tv)).getText().toString());
        assertNotNull(((ImageView) first.findViewById(R.id.iv)).getDrawable());
        assertEquals(1, ((ViewGroup) topPager().findViewById(R.id.adbanner_container)).getChildCount());
    }

    @Test
    public void tappingAnEntryOpensItsSiteAndCountsTheVisit() {
        RecyclerView grid = topPager().findViewById(R.id.recyclerView);
        // Tapping a cell starts WebActivity; the started intent is then given to a real
        // WebActivity to check what it loads.
        grid.getChildAt(0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());

        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // WebActivity sets its WebView as the whole content, so it is the first child of
        // android.R.id.content.
        WebView webView = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://www.facebook.com", shadowOf(webView).getLastLoadedUrl());
        // The count of 1 shows that the visit is recorded when the web screen is created, not also
        // on the tap.
        assertEquals(1, ExitAppActivity.getVisitCount(app));
    }

    @Test
    public void pageChangesTryAnInterstitialOnEvenCategoriesOnly() throws Exception {
        ((TabLayout) main.findViewById(R.id.TabLayout)).getTabAt(1).select();
        idle(1);
        // lastAdTime starts at 0 after the base class reset, so a non-zero value shows an ad went
        // out and its time was recorded.
        assertNotEquals("top tab change showed an ad", 0L, lastAdTime());

        setStatic(MainActivity.class, "lastAdTime", 0L);
        TabLayout categories = topPager().findViewById(R.id.TabLayout);
        // Category index 1 is odd and shows nothing; index 2 is even and shows an ad.
        categories.getTabAt(1).select();
        idle(1);
        assertEquals(0L, lastAdTime());
        categories.getTabAt(2).select();
        idle(1);
        assertNotEquals(0L, lastAdTime());
    }

    @Test
    public void coolDownRunsFiveToTenSecondsFromTheLastClose() throws Exception {
        // 4 s after a close is inside even the shortest cool-down, so nothing changes; 10.1 s is
        // past the longest, so an ad shows whatever length was drawn.
        long closedAt = System.currentTimeMillis() - 4000;
        setStatic(MainActivity.class, "lastAdTime", closedAt);
        MainActivity.maybeShowAd();
        idle(1);
        assertEquals(closedAt, lastAdTime());

        closedAt = System.currentTimeMillis() - 10100;
        setStatic(MainActivity.class, "lastAdTime", closedAt);
        MainActivity.maybeShowAd();
        idle(1);
        // closedAt + 10000 is about 100 ms before now, so any time recorded by this show is later.
        assertTrue(lastAdTime() > closedAt + 10000);
    }

    private static long lastAdTime() throws Exception {
        return staticField(MainActivity.class, "lastAdTime").getLong(null);
    }

    @Test
    public void menuOpensSettings() {
        shadowOf(main).clickMenuItem(R.id.menu_setting);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        assertEquals("Settings", settings.getTitle().toString());
    }

    @Test
    public void backClosesTheMainScreenAndOpensTheExitScreen() {
        main.onBackPressed();
        // Back finishes the main screen and starts the exit screen, where the confirm dialog asks
        // before leaving.
        assertTrue(main.isFinishing());
        assertEquals(ExitAppActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
