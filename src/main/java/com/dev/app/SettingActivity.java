/*
 * Only inflates its layout; all other behaviour, such as the analytics AnalyticsTest counts, comes
 * through BaseActivity.
 */
package com.dev.app;

import android.os.Bundle;

import com.android.app.R;

/**
 * Settings screen, opened from the main screen's menu. Nothing in the app reads a setting yet.
 */
public class SettingActivity extends BaseActivity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
    }
}
