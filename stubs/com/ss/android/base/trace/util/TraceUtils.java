// Stand-in for the trace utility of its base libraries (not served by any registry): a
// trace mark of the app is only written to the log under the tag "Trace".
package com.ss.android.base.trace.util;

import android.content.Context;
import android.util.Log;

public final class TraceUtils {
    private TraceUtils() {
    }

    public static void trace(Context context, String mark) {
        Log.d("Trace", mark);
    }
}
