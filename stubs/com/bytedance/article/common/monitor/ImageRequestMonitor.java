// Stand-in for the image request monitor (not served by any registry; an analytics
// SDK): reports are only logged.
package com.bytedance.article.common.monitor;

import android.util.Log;

import org.json.JSONObject;

public class ImageRequestMonitor {
    private static final ImageRequestMonitor INSTANCE = new ImageRequestMonitor();

    public static ImageRequestMonitor getInstance() {
        return INSTANCE;
    }

    public void reportImageRequest(String url, int status, String remoteIp, long duration, JSONObject extra) {
        if (Log.isLoggable("Monitor", Log.DEBUG)) {
            Log.d("Monitor", "image " + status + " " + duration + "ms " + url);
        }
    }
}
