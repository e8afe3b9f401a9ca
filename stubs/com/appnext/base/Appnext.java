// Stand-in for the Appnext SDK (no network): there is no service to set up.
package com.appnext.base;

import android.content.Context;

public class Appnext {
    public static void init(Context context) {
    }
}
