/*
 * Reports, under the status load_end, timeout or finished, four metrics taken from the
 * RequestStats and measured against getDnsTime. Each metric is a difference in the same unit as
 * the stats, or -1 when either value is not positive.
 */
package com.bytedance.bytewebview.monitor.hooks;

import android.webkit.WebView;

import com.bytedance.bytewebview.monitor.MonitorHook;
import com.bytedance.bytewebview.monitor.ParamsProvider;
import com.bytedance.bytewebview.monitor.RequestStats;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports how long the page took: to commit, to show, to finish, from the start of the load.
 */
public class PageTimingHook extends MonitorHook {

    public PageTimingHook(ParamsProvider provider) {
        super(provider);
    }

    public static boolean isSupported() {
        return true;
    }

    @Override
    public String getReportableName() {
        return "bw_page_timing";
    }

    @Override
    public void onPageLoadEnd(RequestStats stats, WebView view) {
        reportTiming("load_end", stats);
    }

    @Override
    public void onPageFinished(RequestStats stats, WebView view) {
        // A timed-out page is reported under its own status, with the same metrics.
        reportTiming(stats.isTimedOut() ? "timeout" : "finished", stats);
    }

    private void reportTiming(String status, RequestStats stats) {
        // Every metric below is measured against this one value.
        long start = stats.getDnsTime();
        JSONObject metric = new JSONObject();
        try {
            metric.put("commit_time", sinceStart(stats.getConnectTime(), start));
            metric.put("first_visible_time", sinceStart(stats.getResponseTime(), start));
            metric.put("finish_time", sinceStart(stats.getSslTime(), start));
            metric.put("complete_time", sinceStart(stats.getDuration(), start));
        } catch (JSONException ignored) {
        }
        // Only metrics are sent, with no category.
        report(status, null, metric);
    }

    /** -1 for a step that did not happen. */
    private static long sinceStart(long time, long start) {
        // Example: time 1500 and start 1000 give 500; a time or start of 0 gives -1.
        return time > 0 && start > 0 ? time - start : -1;
    }
}
