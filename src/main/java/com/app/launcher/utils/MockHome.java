/*
 * Empty activity that adds nothing to what Activity already does.
 */
package com.app.launcher.utils;

import android.app.Activity;

public class MockHome extends Activity {

}
