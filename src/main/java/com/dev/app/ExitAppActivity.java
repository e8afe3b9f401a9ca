/*
 * Exit screen that shows a daily visit count, a native ad, a banner and an interstitial on
 * creation; both back and the close icon open ExitConfirmDialog instead of finishing. The visit
 * counter works like Launcher's launch counter but keeps its count and last time in the separate
 * "web_config" preferences. recordVisit is not called in this class, so the shown number changes
 * only when other code calls it.
 */
package com.dev.app;

import android.content.Context;
import android.os.Bundle;
import android.text.format.Time;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.ads.AdManager;

import com.android.app.R;

import java.util.Calendar;

public class ExitAppActivity extends BaseActivity {
    private FrameLayout adContainer;
    private FrameLayout adBannerContainer;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        adContainer = findViewById(R.id.ad_container);
        adBannerContainer = findViewById(R.id.adbanner_container);
        TextView visitCountView = findViewById(R.id.tv_launccount);
        // Adding "" turns the int into text; passing the int alone would be taken as a string
        // resource id.
        visitCountView.setText(getVisitCount(getApplicationContext()) + "");
        findViewById(R.id.imv_close).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Routing the close icon through onBackPressed makes it show the same confirm
                // dialog.
                onBackPressed();
            }
        });
        AdManager.getInstance().showInterstitial(null);
    }

    @Override public void onResume() {
        super.onResume();
        // The child-count checks keep repeated resumes from stacking extra ads in containers that
        // are already filled.
        if (adContainer != null && adContainer.getChildCount() == 0) {
            AdManager.getInstance().showNative(adContainer);
        }
        if (adBannerContainer != null && adBannerContainer.getChildCount() == 0) {
            AdManager.getInstance().showBanner(adBannerContainer);
        }
    }

    /**
     * super is not called, so back never finishes this screen directly; leaving goes through the
     * dialog.
     */
    @Override public void onBackPressed() {
        ExitConfirmDialog exitConfirmDialog = new ExitConfirmDialog();
        exitConfirmDialog.show(getSupportFragmentManager(), "exit");
    }

    /**
     * Example: a last visit earlier today with a count of 3 gives 4; a last visit yesterday resets
     * the count to 1. The time is updated in both cases.
     */
    public static void recordVisit(Context context) {
        long lastVisitMillis = getVisitTime(context);
        if (isSameDay(lastVisitMillis)) {
            int count = getVisitCount(context);
            setVisitCount(context, count + 1);
        } else {
            setVisitCount(context, 1);
        }
        setVisitTime(context, System.currentTimeMillis());
    }

    /**
     * Time.month is zero-based like Calendar.MONTH, so the fields compare directly.
     */
    public static boolean isSameDay(long visitTime) {
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        Time time = new Time();
        time.set(visitTime);
        int lastDay = time.monthDay;
        return day == lastDay && calendar.get(Calendar.MONTH) == time.month && calendar.get(Calendar.YEAR) == time.year;
    }

    public static void setVisitCount(Context context, int count) {
        context.getSharedPreferences("web_config", MODE_PRIVATE).edit().putInt("count", count).apply();
    }

    public static int getVisitCount(Context context) {
        return context.getSharedPreferences("web_config", MODE_PRIVATE).getInt("count", 0);
    }

    public static void setVisitTime(Context context, long time) {
        context.getSharedPreferences("web_config", MODE_PRIVATE).edit().putLong("time", time).apply();
    }

    public static long getVisitTime(Context context) {
        return context.getSharedPreferences("web_config", MODE_PRIVATE).getLong("time", 0L);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }



}
