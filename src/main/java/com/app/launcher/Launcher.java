/*
 * Extends the launcher3 home activity so that each resume counts today's launches and, on the
 * first launch of a calendar day, opens SelectActivity when this app is not the default home. The
 * count and last launch time share the "launcher_config" preferences; recordLaunch writes both
 * before onResume reads the count back.
 */
package com.app.launcher;

import android.content.Context;
import android.os.Bundle;
import android.text.format.Time;

import com.app.launcher.utils.SelectActivity;
import com.app.launcher.utils.SelectGate;

import java.util.Calendar;

public class Launcher extends com.android.launcher3.Launcher {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		recordLaunch(getApplicationContext());
		// recordLaunch has just run, so the count is at least 1 here; a value under 2 means this
		// is the first resume of the day. SharedPreferences apply() updates memory at once, so the
		// new count is already visible.
		if (getLaunchCount(getApplicationContext()) < 2) {
			if(!SelectGate.isDefaultLauncher(getApplicationContext())){
				SelectActivity.launch(this);
			}
		}
	}

	public static void recordLaunch(Context context) {
		long lastLaunchMillis = getLaunchTime(context);
		// A stored time of 0 (never launched) falls in 1970, never today, so the count restarts at
		// 1.
		if (isSameDay(lastLaunchMillis)) {
			int count = getLaunchCount(context);
			setLaunchCount(context, count + 1);
		} else {
			setLaunchCount(context, 1);
		}
		setLaunchTime(context, System.currentTimeMillis());
	}

	public static boolean isSameDay(long launchTime) {
		Calendar calendar = Calendar.getInstance();
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		Time time = new Time();
		time.set(launchTime);
		int lastDay = time.monthDay;
		// Day, month and year must all match; Calendar.MONTH and Time.month are both zero-based,
		// so they compare directly.
		return day == lastDay && calendar.get(Calendar.MONTH) == time.month && calendar.get(Calendar.YEAR) == time.year;
	}

	public static void setLaunchCount(Context context, int count) {
		context.getSharedPreferences("launcher_config", MODE_PRIVATE).edit().putInt("count", count).apply();
	}

	public static int getLaunchCount(Context context) {
		return context.getSharedPreferences("launcher_config", MODE_PRIVATE).getInt("count", 0);
	}

	public static void setLaunchTime(Context context, long time) {
		context.getSharedPreferences("launcher_config", MODE_PRIVATE).edit().putLong("time", time).apply();
	}

	public static long getLaunchTime(Context context) {
		return context.getSharedPreferences("launcher_config", MODE_PRIVATE).getLong("time", 0L);
	}
}
