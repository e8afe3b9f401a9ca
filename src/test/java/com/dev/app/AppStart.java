/*
 * launch resolves an intent as the system would, builds and resumes that activity, then idles a
 * second so delayed work runs before the screen is read. start walks the main screen's top tabs,
 * the category tabs of the first top page and the grid cells of the first category. It then opens
 * HOME and prints the day's launch count and whatever the home activity started next.
 */
package com.dev.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.app.R;
import com.app.launcher.Launcher;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command (not a test: its name keeps it out of the plain test run). Starts the
 * app as Android does, from the manifest: the LAUNCHER and the HOME activity, each resolved through
 * the package manager, and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Activity main = launch(context, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        TabLayout topTabs = main.findViewById(R.id.TabLayout);
        System.out.println("Main screen: " + main.getClass().getName());
        System.out.println("  top tabs: " + tabTitles(topTabs));
        View page = main.findViewById(R.id.viewpager);
        // The page's category tabs reuse the TabLayout id, so the lookup starts from the pager; a
        // lookup from main would find the top tabs again.
        TabLayout categories = page.findViewById(R.id.TabLayout);
        System.out.println("  categories of " + topTabs.getTabAt(0).getText() + ": " + tabTitles(categories));
        RecyclerView grid = page.findViewById(R.id.recyclerView);
        StringBuilder names = new StringBuilder();
        // Only cells that have been laid out are children of the RecyclerView, so the printed list
        // can be shorter than the category.
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.append(i == 0 ? "" : ", ").append(((TextView) grid.getChildAt(i).findViewById(R.id.tv)).getText());
        }
        System.out.println("  grid of " + categories.getTabAt(0).getText() + ": " + names);

        Activity home = launch(context, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
        System.out.println("Home screen: " + home.getClass().getName() + ", launches today: "
                + Launcher.getLaunchCount(context));
        Intent next = shadowOf(home).getNextStartedActivity();
        // A null next start means the home screen opened nothing, which is the case when this app
        // owns HOME.
        System.out.println("  opened next: " + (next == null ? "nothing (this app is the default launcher)" : next.getComponent()));
    }

    private static Activity launch(Context context, Intent intent) throws Exception {
        // Flags 0 still returns the best match when no default is set; setting the resolved class
        // makes the intent explicit, as the system's own start does.
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        // asSubclass throws ClassCastException if the resolved manifest entry is not an Activity.
        Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    private static String tabTitles(TabLayout tabs) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.append(i == 0 ? "" : ", ").append(tabs.getTabAt(i).getText());
        }
        return titles.toString();
    }
}
