/*
 * Static helpers over the package manager, both built on the same HOME intent from homeIntent.
 * isDefaultLauncher asks which activity the system would start for HOME. showLauncherChooser
 * briefly enables MockHome around one HOME start so the system shows its chooser, and leaves
 * MockHome disabled afterwards.
 */
package com.app.launcher.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

/**
 * Tells whether this app is the default launcher, and makes the system ask for one.
 */
public class SelectGate {

	/**
	 * True when the HOME intent resolves, by default, to an activity of this app's package.
	 */
	public static boolean isDefaultLauncher(Context context) {
		// A null result or a missing activityInfo counts as not default rather than throwing.
		ResolveInfo home = context.getPackageManager().resolveActivity(homeIntent(), PackageManager.MATCH_DEFAULT_ONLY);
		return home != null && home.activityInfo != null
				&& context.getPackageName().equals(home.activityInfo.packageName);
	}

	/**
	 * Enabling MockHome, a second HOME activity, for the moment of the HOME start changes the set of
	 * launchers, so the system drops its remembered choice and shows its chooser.
	 */
	public static void showLauncherChooser(Context context) {
		PackageManager packageManager = context.getPackageManager();
		ComponentName mockHome = new ComponentName(context, MockHome.class);
		packageManager.setComponentEnabledSetting(mockHome, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
		// NEW_TASK is needed because context may be the application context rather than an
		// activity.
		context.startActivity(homeIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		// Disabling MockHome straight after the start keeps it from staying listed as a launcher;
		// LauncherTest checks it ends up disabled.
		packageManager.setComponentEnabledSetting(mockHome, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
	}

	private static Intent homeIntent() {
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
	}
}
