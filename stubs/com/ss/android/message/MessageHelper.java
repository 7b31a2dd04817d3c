// Stand-in for the push SDK (not served by any registry): the SDK's helper that sets up its message
// store for the app. It only keeps the application context; no message store or process is made.
package com.ss.android.message;

import android.content.Context;

public class MessageHelper {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }
}
