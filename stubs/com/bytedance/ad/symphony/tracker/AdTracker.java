// Part of the stand-in for the ad SDK "symphony" (not served by any registry; an ad SDK):
// no ad network is reached here, so no ad is ever filled.
// AdTracker: an ad's click and show; with no ad network they are only logged.
package com.bytedance.ad.symphony.tracker;

import android.util.Log;

import com.bytedance.ad.symphony.model.CommonData;

import java.util.Map;

public class AdTracker {
    public static void trackClick(CommonData data, String tag, Map<String, Object> params) {
        Log.d("AdTracker", "click " + (data == null ? "" : data.getAdId()) + " " + tag);
    }

    public static void trackShow(CommonData data, String tag, Map<String, Object> params) {
        Log.d("AdTracker", "show " + (data == null ? "" : data.getAdId()) + " " + tag);
    }
}
