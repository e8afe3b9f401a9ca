/*
 * Checks the Umeng events that screens and ads send, and the country tag ct that AdAnalytics takes
 * from the JSON info string in the LocationInfo preferences. storeLocation writes with commit, so
 * the value is stored before the next read.
 */
package com.dev.app;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.FrameLayout;

import app.ads.AdAnalytics;
import app.ads.AdManager;

import com.android.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class AnalyticsTest extends AppTestBase {

    private void storeLocation(String info) {
        app.getSharedPreferences("LocationInfo", Context.MODE_PRIVATE).edit().putString("info", info).commit();
    }

    @Test
    public void screensAndAdsReportEventsTaggedWithTheStoredCountry() {
        storeLocation("{\"country\": \"DE\"}");
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        // Pausing after setup makes the screen send its page-end and pause calls, each expected
        // exactly once.
        settings.pause();
        assertEquals(1, count("enter_activity_count \\{activity=SettingActivity, ct=DE\\}"));
        for (String call : new String[]{"pageStart", "resume", "pageEnd", "pause"}) {
            assertEquals(call, 1, count(call + " SettingActivity"));
        }

        FrameLayout container = new FrameLayout(app);
        AdManager.getInstance().showBanner(container);
        idle(1);
        // A click on the call-to-action of the Facebook banner must report one click under the
        // first banner placement key.
        container.findViewById(R.id.native_ad_call_to_action).performClick();
        assertEquals(1, count("fb_total_click \\{ct=DE, key=YOUR_FB_BANNER_PLACEMENT_ID_1\\}"));

        AdAnalytics.reportFailure(app, "fb", "k1", "1002");
        // The failure map also holds the error code as a key mapped to the country, next to code
        // (error code joined to the placement key) and error_code.
        assertEquals(1, count("fb_total_failed \\{1002=DE, code=1002_k1, ct=DE, error_code=1002\\}"));
    }

    @Test
    public void countryIsKeptOnceReadAndMissingUntilThen() {
        // Invalid JSON gives ct=null and is not kept, so FR is read on the next call; once read,
        // FR is kept and the later IT never appears.
        storeLocation("not json");
        AdAnalytics.reportRequest(app, "adx", "k1");
        storeLocation("{\"country\": \"FR\"}");
        AdAnalytics.reportRequest(app, "adx", "k2");
        storeLocation("{\"country\": \"IT\"}");
        AdAnalytics.reportRequest(app, "adx", "k3");
        assertEquals(1, count("adx_total_request \\{ct=null, key=k1\\}"));
        assertEquals(1, count("adx_total_request \\{ct=FR, key=k2\\}"));
        assertEquals(1, count("adx_total_request \\{ct=FR, key=k3\\}"));
    }
}
