// Stand-in for the video engine wrapper's data-loader start (a video engine; not served by any
// registry): a(context) starts the engine's loader; no engine runs here, so it only logs.
package com.ss.android.ttvideo.wrapper.b;

import android.content.Context;
import android.util.Log;

public class a {
    public static void a(Context context) {
        Log.d("VideoEngine", "no video engine: data loader not started");
    }
}
