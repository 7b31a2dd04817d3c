/*
 * Builds a JSON description of an HTTP request outcome from an AppLink's title, host, path, scheme
 * and external flag. toJson writes the endpoint, host, path, scheme and background state, and the
 * content type when it is not empty. It then adds the latency when the event is external, a
 * cancelled marker when cancelled, or WAP failure details when the failure is a
 * WapCustonException. isAvailable reports the external flag.
 */
package com.bytedance.i18n.business.framework.legacy.service.statistic;

import com.ss.android.application.app.applink.AppLink;
import com.ss.android.framework.page.ForegroundMonitor;
import com.ss.android.utils.kit.string.StringUtils;

import org.json.JSONObject;

public class HttpErrorEvent extends AppLink {

    public long latency;

    public boolean cancelled = false;

    public Throwable failure;

    public String contentType;

    public long itemId;

    public HttpErrorEvent(String title, String host, boolean external) {
        super(title, host, external);
    }

    @Override
    public boolean isAvailable() {
        return external;
    }

    @Override
    public JSONObject toJson() {
        try {
            final JSONObject ret = new JSONObject();
            ret.put("HTTP Endpoint", title);
            ret.put("HTTP Host", host);
            ret.put("HTTP Path", path);
            ret.put("HTTP Scheme", scheme);
            // Background is the inverse of ForegroundMonitor's foreground state at the moment
            // toJson runs.
            ret.put("Background", !ForegroundMonitor.getInstance().isForeground());
            if (!StringUtils.isEmpty(contentType)) {
                ret.put("HTTP Content Type", contentType);
            }
            // The branches are exclusive: an external event never gets failure fields, even if
            // cancelled is set.
            if (external) {
                // seconds
                final double latencySeconds = ((double) latency) / 1000;
                ret.put("HTTP Latency", latencySeconds);
            } else if (cancelled) {
                ret.put("HTTP Failure Type", "Cancelled");
            } else {
                // A failure that is not a WapCustonException, including a null one, adds no
                // failure fields here.
                if (failure instanceof WapCustonException) {
                    ret.put("HTTP Failure Type", "WAP");
                    ret.put("Network Failure Type", failure.getMessage());
                    // The item id is stored as a string, not as a number.
                    ret.put("Item ID", String.valueOf(itemId));
                }
            }
            return ret;
        } catch (Exception e) {
        }
        // Reached only when building the object throws, so the caller gets null instead of a
        // partly filled object.
        return null;
    }
}
