// Stand-in for Play Core's SplitCompat (Play Core is not served by any registry; a device SDK):
// the app here runs from one package with no split APKs, so there is nothing to load;
// install and installActivity report success.
package com.google.android.play.core.splitcompat;

import android.content.Context;

public class SplitCompat {
    public static boolean install(Context context) {
        return context != null;
    }

    public static boolean installActivity(Context context) {
        return context != null;
    }
}
