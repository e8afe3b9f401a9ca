/*
 * Checks what one app start leaves behind: a single Umeng init as a phone, AdManager bound to the
 * application, and load events from all three providers within the base class's ten-second idle,
 * so that an interstitial is ready.
 */
package com.dev.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.ads.AdManager;

import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;

public class AppTest extends AppTestBase {

    @Test
    public void startSetsUpAnalyticsAndPreloadsEveryProvider() {
        assertEquals("[" + UMConfigure.DEVICE_TYPE_PHONE + "]", umengInits.toString());
        assertSame(app, AdManager.getInstance().getAppContext());
        for (String provider : new String[]{"fb", "adx", "appnext"}) {
            assertTrue(provider, count(provider + "_total_load") > 0);
        }
        assertTrue(AdManager.getInstance().isInterstitialReady());
    }
}
