/*
 * Shared base for the Robolectric tests. Its @Before resets process-wide state by reflection, runs
 * App.onCreate again and idles ten seconds so preloads finish. The Agent and Configure shadows
 * replace Umeng's static calls with entries in events and umengInits, which count and the tests
 * read. Each event is recorded as its id, a space and its map in key order, so tests can match
 * events as plain text. The reflection helpers find private fields by exact name, so renaming a
 * field breaks them.
 */
package com.dev.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import app.ads.AdAnalytics;
import app.ads.AdManager;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Robolectric keeps one process, and so the app's singletons, across tests: each test starts from a
 * fresh ad manager, tab cache, cool-down and country, with the network up, and then runs the app's
 * start again. Umeng's calls are recorded in {@link #events}.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppTestBase.Agent.class, AppTestBase.Configure.class})
public abstract class AppTestBase {
    // Static so the static shadow methods can append to it; it is cleared at each setup.
    static final List<String> events = new ArrayList<>();
    static final List<Integer> umengInits = new ArrayList<>();

    protected App app;

    @Before
    public void freshProcessState() throws Exception {
        app = (App) RuntimeEnvironment.getApplication();
        network(true);
        // Installed just now; Robolectric's own first install time is 0.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime =
                System.currentTimeMillis();
        // The start Robolectric already ran posted a preload into the old manager: it finds no
        // context and loads nothing.
        setField(AdManager.getInstance(), "appContext", null);
        Constructor<AdManager> adManager = AdManager.class.getDeclaredConstructor();
        adManager.setAccessible(true);
        // A new instance made through the private constructor replaces the singleton, so
        // getInstance gives a manager with no state from earlier tests.
        setStatic(AdManager.class, "instance", adManager.newInstance());
        setField(FragmentCache.getInstance(), "fragments", null);
        // A lastAdTime of 0 lies far outside any cool-down, so the first eligible page change can
        // show an ad.
        setStatic(MainActivity.class, "lastAdTime", 0L);
        // With cachedCountry cleared, AdAnalytics reads the stored location again.
        setStatic(AdAnalytics.class, "cachedCountry", null);
        events.clear();
        umengInits.clear();
        // Running onCreate again on the same App sets up the SDKs and the new manager; idle(10)
        // runs its preloads and any timers due within ten seconds.
        app.onCreate();
        idle(10);
    }

    void network(boolean up) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how Robolectric reports being offline.
        shadowOf(connectivity).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    protected static void idle(int seconds) {
        // Advances the main looper's clock and runs every task due within that span; idle(0) runs
        // only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The number of recorded Umeng calls that start with the given pattern. */
    static int count(String pattern) {
        int n = 0;
        for (String e : events) {
            // Anchored at the start but not at the end, so "adx_total_show" counts every such
            // event whatever its map; patterns are regexes, which is why AnalyticsTest escapes
            // braces.
            if (Pattern.compile("^" + pattern).matcher(e).find()) {
                n++;
            }
        }
        return n;
    }

    static Object field(Object target, String name) throws Exception {
        // getDeclaredField on the runtime class sees only fields declared in that class, not
        // inherited ones.
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    static void setField(Object target, String name, Object value) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    static Field staticField(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        staticField(type, name).set(null, value);
    }

    @Implements(MobclickAgent.class)
    public static class Agent {
        @Implementation
        protected static void onEvent(Context context, String id, Map<String, String> map) {
            // TreeMap orders the keys, which makes the text stable, e.g. "adx_total_request
            // {ct=FR, key=k2}".
            events.add(id + " " + new TreeMap<>(map));
        }

        @Implementation
        protected static void onPageStart(String page) {
            events.add("pageStart " + page);
        }

        @Implementation
        protected static void onPageEnd(String page) {
            events.add("pageEnd " + page);
        }

        @Implementation
        protected static void onResume(Context context) {
            // Only the simple class name is kept, so tests match on names such as SettingActivity.
            events.add("resume " + context.getClass().getSimpleName());
        }

        @Implementation
        protected static void onPause(Context context) {
            events.add("pause " + context.getClass().getSimpleName());
        }
    }

    @Implements(UMConfigure.class)
    public static class Configure {
        @Implementation
        protected static void init(Context context, int deviceType, String pushSecret) {
            umengInits.add(deviceType);
        }
    }
}
