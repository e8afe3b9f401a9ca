// Stand-in for the stock launcher's base activity (a host program, not rebuilt): a plain Activity
// for com.app.launcher.Launcher to extend.
package com.android.launcher3;

import android.app.Activity;

public class Launcher extends Activity {
}
