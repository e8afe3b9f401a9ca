/*
 * Common base for app screens: it locks portrait orientation, tints the status bar from a colour
 * resource, and reports entry, resume and pause to AdAnalytics. Subclasses can override
 * getStatusBarColorRes to change the colour.
 */
package com.dev.app;

import app.sdk.R;

import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import app.ads.AdAnalytics;

public class BaseActivity extends android.support.v7.app.AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        try {
            // A missing colour resource throws NotFoundException, which is caught so the screen
            // still opens with its default status bar.
            applyStatusBarColor(getResources().getColor(getStatusBarColorRes()));
        } catch (Resources.NotFoundException  e) {
            e.printStackTrace();
        }
        AdAnalytics.reportActivityEnter(getApplicationContext(), this);
    }

    @Override protected void onResume() {
        super.onResume();
        // The page name is the runtime subclass's simple name, such as "ExitAppActivity", so each
        // screen is tracked separately.
        AdAnalytics.trackPageStart(getClass().getSimpleName());
        AdAnalytics.trackResume(this);
    }

    @Override protected void onPause() {
        super.onPause();
        AdAnalytics.trackPageEnd(getClass().getSimpleName());
        AdAnalytics.trackPause(this);
    }

    private void applyStatusBarColor(int statusBarColor) {
        // A colour value of 0 is fully transparent and is taken to mean leave the bar unchanged.
        if (statusBarColor == 0) {
            return;
        }
        // setStatusBarColor needs API 21; on older versions the bar keeps its default look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusBarColor);
        }
    }

    public int getStatusBarColorRes() {
        return R.color.colorPrimaryDark;

    }
}
