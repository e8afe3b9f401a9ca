/*
 * Tests the exit screen and the per-day counters kept by ExitAppActivity and Launcher. The first
 * test runs the whole exit flow: today's visit count, native and banner ads, an interstitial, and
 * a confirm dialog under the tag exit, reached from the close button or the back key. The second
 * backdates the stored time by a day to check that a new day restarts the count.
 */
package com.dev.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.app.R;
import com.app.launcher.Launcher;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ExitAppActivityTest extends AppTestBase {

    @Test
    public void showsTodaysVisitsAndAdsAndAsksBeforeLeaving() {
        ExitAppActivity.recordVisit(app);
        ExitAppActivity.recordVisit(app);
        ExitAppActivity exit = Robolectric.buildActivity(ExitAppActivity.class).setup().get();
        // The one-second idle lets the ads fill their containers before the children are counted.
        idle(1);
        assertEquals("2", ((TextView) exit.findViewById(R.id.tv_launccount)).getText().toString());
        assertEquals(1, ((ViewGroup) exit.findViewById(R.id.ad_container)).getChildCount());
        assertEquals(1, ((ViewGroup) exit.findViewById(R.id.adbanner_container)).getChildCount());
        assertEquals("interstitial shown", 1, count("adx_total_show"));

        exit.findViewById(R.id.imv_close).performClick();
        idle(1);
        AlertDialog dialog = (AlertDialog) ((ExitConfirmDialog) exit.getSupportFragmentManager().findFragmentByTag("exit")).getDialog();
        // Cancelling only dismisses the dialog; the exit screen stays open.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(1);
        assertFalse(dialog.isShowing());
        assertFalse(exit.isFinishing());

        // Back shows the same dialog again under the same tag, and confirming it finishes the
        // screen.
        exit.onBackPressed();
        idle(1);
        dialog = (AlertDialog) ((ExitConfirmDialog) exit.getSupportFragmentManager().findFragmentByTag("exit")).getDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1);
        assertTrue(exit.isFinishing());
    }

    @Test
    public void dayCountersAddOneOnTheSameDayAndRestartOnAnother() {
        // A day back lands on another calendar day, so the stored 5 is dropped and the first
        // record gives 1, then the next one on the same day gives 2.
        long yesterday = System.currentTimeMillis() - 24 * 60 * 60 * 1000;
        ExitAppActivity.setVisitCount(app, 5);
        ExitAppActivity.setVisitTime(app, yesterday);
        ExitAppActivity.recordVisit(app);
        assertEquals(1, ExitAppActivity.getVisitCount(app));
        ExitAppActivity.recordVisit(app);
        assertEquals(2, ExitAppActivity.getVisitCount(app));

        Launcher.setLaunchCount(app, 5);
        Launcher.setLaunchTime(app, yesterday);
        Launcher.recordLaunch(app);
        assertEquals(1, Launcher.getLaunchCount(app));
        Launcher.recordLaunch(app);
        assertEquals(2, Launcher.getLaunchCount(app));

        Calendar monthAgo = Calendar.getInstance();
        monthAgo.add(Calendar.MONTH, -1);
        // A month back can share the day of the month, so isSameDay has to compare more than the
        // day number.
        assertFalse(ExitAppActivity.isSameDay(monthAgo.getTimeInMillis()));
        assertFalse(Launcher.isSameDay(monthAgo.getTimeInMillis()));
    }
}
