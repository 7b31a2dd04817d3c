// Part of the stand-in for the ad SDK "symphony" (not served by any registry; an ad SDK):
// no ad network is reached here, so no ad is ever filled.
// event.AdEventLogger: the SDK's slot events; only logged.
package com.bytedance.ad.symphony.event;

import android.util.Log;

import java.util.Map;

public class AdEventLogger {
    public static void logAdSlotShow(String board, String tag, Map<String, Object> params) {
        Log.d("AdEventLogger", "slot show " + board + " " + tag);
    }

    public static void logAdSlotShow(com.bytedance.ad.symphony.model.CommonData board, String tag, Map<String, Object> params) {
        Log.d("AdEventLogger", "slot show " + (board == null ? null : board.getAdId()) + " " + tag);
    }
}
