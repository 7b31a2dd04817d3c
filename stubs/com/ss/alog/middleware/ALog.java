// Stand-in for the ALog logging middleware (not served by any registry): its lines go to
// android.util.Log.
package com.ss.alog.middleware;

import android.util.Log;

public class ALog {
    public static void v(String tag, String msg) { Log.v(tag, String.valueOf(msg)); }

    public static void d(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }

    public static void i(String tag, String msg) { Log.i(tag, String.valueOf(msg)); }

    public static void w(String tag, String msg) { Log.w(tag, String.valueOf(msg)); }

    public static void e(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }

    public static void e(String tag, String msg, Throwable t) { Log.e(tag, String.valueOf(msg), t); }
}
