// Stand-in for the user-growth SDK (com.ss.android.usergrowth, not served by any registry) that reads the channel a
// device maker pre-installed the app under. No pre-install channel exists here, so getChannel gives null.
package com.ss.android.usergrowth;

import android.content.Context;

public class UserGrowth {
    private static int mode;

    public static void setMode(int newMode) {
        mode = newMode;
    }

    public static String getChannel(Context context) {
        return null;
    }
}
