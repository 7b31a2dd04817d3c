// Stand-in for the agile logger (com.ss.android.agilelogger, not served by any registry):
// its lines go to android.util.Log.
package com.ss.android.agilelogger;

import android.util.Log;

public class ALog {
    public static void d(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }

    public static void i(String tag, String msg) { Log.i(tag, String.valueOf(msg)); }

    public static void w(String tag, String msg) { Log.w(tag, String.valueOf(msg)); }

    public static void e(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }

    public static void e(String tag, String msg, Throwable tr) { Log.e(tag, String.valueOf(msg), tr); }

    /** The library's short name for a debug line, as its callers write it. */
    public static void b(String tag, String msg) { d(tag, msg); }
}
