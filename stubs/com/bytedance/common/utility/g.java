// Stand-in for the common utility Logger under its obfuscated name g (not served by any
// registry): g.c and g.e write an error line like Logger.e.
package com.bytedance.common.utility;

public final class g {
    public static void c(String tag, String msg) {
        Logger.e(tag, msg);
    }

    public static void e(String tag, String msg) {
        Logger.e(tag, msg);
    }
}
