// Part of the stand-in for the ad SDK "symphony" (not served by any registry; an ad SDK):
// no ad network is reached here, so no ad is ever filled.
// BindTracker: counts ads bound to views; only logged.
package com.bytedance.ad.symphony.tracker;

import android.util.Log;

public class BindTracker {
    public static void onBind(Object ad) {
        Log.d("AdTracker", "bind " + ad);
    }
}
