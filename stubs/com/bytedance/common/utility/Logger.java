// Stand-in for the common utility library's Logger (not served by any registry):
// static log calls written to android.util.Log, at or above the level set with setLevel.
package com.bytedance.common.utility;

import android.util.Log;

public class Logger {
    private static volatile int sLevel = Log.WARN;

    public static void setLevel(int level) {
        sLevel = level;
    }

    public static boolean debug() {
        return sLevel <= Log.DEBUG;
    }

    public static boolean isDebug() {
        return debug();
    }

    /** Short form of debug(). */
    public static boolean b() {
        return debug();
    }

    /** Where the log goes once the app hands its own log over (a(delegate)). */
    public interface LogDelegate {
        void log(int priority, String tag, String msg, Throwable t);
    }

    private static volatile LogDelegate sDelegate;

    public static void a(LogDelegate delegate) {
        sDelegate = delegate;
    }

    private static void write(int priority, String tag, String msg, Throwable t) {
        LogDelegate delegate = sDelegate;
        if (delegate != null) {
            delegate.log(priority, tag, msg, t);
            return;
        }
        if (priority < sLevel) {
            return;
        }
        String text = msg == null ? "" : msg;
        if (t != null) {
            text = text + '\n' + Log.getStackTraceString(t);
        }
        Log.println(priority, tag == null ? "Logger" : tag, text);
    }

    public static void v(String tag, String msg) { write(Log.VERBOSE, tag, msg, null); }

    public static void d(String tag, String msg) { write(Log.DEBUG, tag, msg, null); }

    public static void d(String tag, String msg, Throwable t) { write(Log.DEBUG, tag, msg, t); }

    public static void debug(String tag, String msg) { write(Log.DEBUG, tag, msg, null); }

    public static void b(String tag, String msg) { write(Log.DEBUG, tag, msg, null); }

    public static void log(String tag, String msg) { write(Log.DEBUG, tag, msg, null); }

    public static void log(String tag, String msg, Throwable t) { write(Log.DEBUG, tag, msg, t); }

    public static void logDebug(String tag, String msg) { write(Log.DEBUG, tag, msg, null); }

    public static void logInfo(String msg) { write(Log.INFO, "Logger", msg, null); }

    public static void i(String tag, String msg) { write(Log.INFO, tag, msg, null); }

    public static void w(String tag, String msg) { write(Log.WARN, tag, msg, null); }

    public static void warn(String tag, String msg) { write(Log.WARN, tag, msg, null); }

    public static void e(String tag, String msg) { write(Log.ERROR, tag, msg, null); }

    public static void e(String tag, String msg, Throwable t) { write(Log.ERROR, tag, msg, t); }

    public static void c(String tag, String msg, Throwable t) { write(Log.ERROR, tag, msg, t); }

    public static void error(String tag, String msg) { write(Log.ERROR, tag, msg, null); }

    public static void error(String tag, String msg, Throwable t) { write(Log.ERROR, tag, msg, t); }
}
