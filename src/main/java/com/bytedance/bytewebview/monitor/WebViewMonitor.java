/*
 * Tracks one WebView page load at a time by recording SystemClock.uptimeMillis timestamps and
 * counters into a RequestStats and fanning events out to the enabled MonitorHooks. onLoadUrl must
 * come first: it builds the hooks, resets per-load state and starts a Handler-posted checker that
 * polls load progress. When progress stalls, the checker injects a performance-timing script.
 * Error callbacks store a negative sizeKb code and the failing url, then checkErrorUrl decides
 * whether the whole page failed. dispatchPageFinish sends exactly one terminal callback per load
 * to the hooks: error, load end, or finished. Every entry point except onPageStart does nothing
 * until setEnabled(true).
 */
package com.bytedance.bytewebview.monitor;

import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.bytedance.bytewebview.config.WebViewManager;
import com.bytedance.bytewebview.util.UrlUtils;
import com.bytedance.bytewebview.log.BwLog;
import com.bytedance.bytewebview.monitor.hooks.ErrorHook;
import com.bytedance.bytewebview.monitor.hooks.JsHook;
import com.bytedance.bytewebview.monitor.hooks.NavigationHook;
import com.bytedance.bytewebview.monitor.hooks.PageTimingHook;
import com.bytedance.bytewebview.monitor.hooks.ProgressHook;
import com.bytedance.bytewebview.monitor.hooks.ResourceHook;
import com.bytedance.bytewebview.monitor.hooks.ResultHook;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewMonitor implements ParamsProvider {
    /**
     * Starts false, so a new monitor ignores all callbacks until setEnabled(true); onPageStart is
     * the only callback that writes pageState without checking this.
     */
    private boolean enabled=false;

    private MonitorParams config;

    @Override
    public MonitorParams getConfig() {
        return config;
    }

    public void setConfig(MonitorParams config) {
        this.config = config;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Defines a global result object whose dom_ready is domComplete minus domInteractive;
     * injectTimingScript reads that object back in a second evaluateJavascript call.
     */
    private final static String TIMING_JS = "javascript:" +
            "var result = {};" +
            "var timing = window.performance && window.performance.timing;" +
            "result.dom_ready = timing.domComplete - timing.domInteractive;";

    /**
     * Filled lazily on the first enabled, non-skipped onLoadUrl, and only with hooks whose
     * isSupported() is true; while empty it marks that no load has started yet.
     */
    private final ArrayList<MonitorHook> hooks = new ArrayList<>();

    /**
     * Replaced by a new instance on every repeat onLoadUrl, so getPageState returns only the
     * current load's stats.
     */
    RequestStats pageState = new RequestStats();
    /**
     * Weakly held, so the monitor keeps no strong reference to the view; the checker runnable
     * stops once the view is cleared.
     */
    WeakReference<WebView> webView;
    /**
     * Set by the first dispatchPageFinish of a load and cleared on the next onLoadUrl, so hooks
     * get at most one terminal callback per load.
     */
    private boolean pageFinished;

    public WebViewMonitor(WebView webView) {
        this.webView = new WeakReference<>(webView);
    }

    private void initHooks() {
        if (PageTimingHook.isSupported()) {
            hooks.add(new PageTimingHook(this));
        }
        if (ProgressHook.isSupported()) {
            hooks.add(new ProgressHook(this));
        }
        if (ResourceHook.isSupported()) {
            hooks.add(new ResourceHook(this));
        }
        if (ErrorHook.isSupported()) {
            hooks.add(new ErrorHook(this));
        }
        if (NavigationHook.isSupported()) {
            hooks.add(new NavigationHook(this));
        }
        if (JsHook.isSupported()) {
            hooks.add(new JsHook(this));
        }
        if (ResultHook.isSupported()) {
            hooks.add(new ResultHook());
        }
    }


    public RequestStats getPageState() {
        return pageState;
    }

    public final void onLoadUrl(WebView view, String url) {
        if (!this.enabled) {
            return;
        }
        if (isSkippedUrl(url)) {
            return;
        }

        // The first load creates the hooks; later loads keep them and reset the finish flag, stats
        // and progress counters instead.
        if (hooks.isEmpty()) {
            initHooks();
        } else {
            BwLog.info("bw_WebViewMonitor", "onLoadUrl more than one time!");

            pageFinished = false;
            pageState = new RequestStats();
            lastProgress = 0;
            sameProgressCount = 0;
        }

        pageState.url = url;
        // errorMessage holds the current page url; checkErrorUrl compares it with the failing url
        // to tell main-page failures from others.
        pageState.errorMessage = url;
        // dnsTime records the load start time here.
        pageState.dnsTime = SystemClock.uptimeMillis();

        for (MonitorHook hook : hooks) {
            if (hook.isEnabled()) {
                hook.onLoadUrl(pageState, view);
            }
        }

        // Removing before posting keeps at most one checker pending; the first progress check runs
        // 3000 ms after the load starts.
        handler.removeCallbacks(mPageFinishedTimeOutChecker);
        handler.postDelayed(mPageFinishedTimeOutChecker, 3000);

    }

    public final void onPageCommitVisible(WebView view, String url) {
        if (!this.enabled) {
            return;
        }

        pageState.errorMessage = url;
        // Only the first commit-visible time per load is kept; the same holds for responseTime in
        // onPageFirstVisible.
        if (pageState.connectTime == 0) {
            pageState.connectTime = SystemClock.uptimeMillis();
        }
    }

    public final void onPageFirstVisible() {
        if (!this.enabled) {
            return;
        }

        if (pageState.responseTime == 0) {
            pageState.responseTime = SystemClock.uptimeMillis();
        }
    }

    public final void onPageFinished(WebView view, String url) {
        if (!this.enabled) {
            return;
        }

        // The zero check means only the first finish callback with a non-skipped url counts, and
        // it dispatches through checkPageFinished.
        if (pageState.sslTime == 0 && !isSkippedUrl(url)) {
            pageState.errorMessage = url;
            pageState.sslTime = SystemClock.uptimeMillis();
            checkPageFinished(view, true);
        }

        // The checker is cancelled even when this finish is ignored.
        handler.removeCallbacks(mPageFinishedTimeOutChecker);
    }

    public final void setProgress(int progress) {
        if (!this.enabled) {
            return;
        }

        // statusCode holds the progress value that the checker polls; 100 counts as finished.
        pageState.statusCode = progress;
    }

    public final void onResourceRequest(String url) {
        if (!this.enabled) {
            return;
        }

        // The four resource callbacks each bump their own counter in pageState and ignore the url.
        pageState.resourceCount++;
    }

    public final void onResourceResponse(String url) {
        if (!this.enabled) {
            return;
        }

        pageState.errorCode++;
    }

    public final void onResourceError(String url) {
        if (!this.enabled) {
            return;
        }

        pageState.priority++;
    }

    public final void onResourceFinish(String url) {
        if (!this.enabled) {
            return;
        }

        pageState.netType++;
    }

    public final void notifyPageFinish(WebView view, boolean deadScript) {
        if (!this.enabled) {
            return;
        }

        for (MonitorHook hook : hooks) {
            if (hook.isEnabled()) {
                hook.onNotifyPageFinish(pageState, view, deadScript);
            }
        }
    }

    /**
     * If no terminal callback went out yet, this one dispatches with themisClear false and
     * complete true, the only combination that reaches onPageLoadEnd. Hooks then get
     * onPageLoadComplete either way.
     */
    public final void onPageLoadComplete(WebView view) {
        if (!this.enabled) {
            return;
        }

        pageState.duration = SystemClock.uptimeMillis();
        handler.removeCallbacks(mPageFinishedTimeOutChecker);

        if (!pageFinished) {
            dispatchPageFinish(view, false, true);
        }

        for (MonitorHook hook : hooks) {
            if (hook.isEnabled()) {
                hook.onPageLoadComplete(pageState, view);
            }
        }
    }

    public final void onPageStart(WebView view) {
        pageState.endTime = SystemClock.uptimeMillis();
    }

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so the monitor must
     * be created on a thread that has one.
     */
    final Handler handler = new Handler();

    /**
     * Counts consecutive checks with no progress rise; reset whenever progress climbs.
     */
    int sameProgressCount;
    int lastProgress;

    // Polls the load progress until the page is considered finished or stalled
    private final Runnable mPageFinishedTimeOutChecker = new Runnable() {
        @Override
        public void run() {
            WebView view = null;

            if (WebViewMonitor.this.webView != null) {
                view = WebViewMonitor.this.webView.get();
            };

            if (view == null) {
                return;
            }

            // Example: progress 40 at 3 s sets lastProgress to 40 and rechecks at 4 s. If it is
            // still 40, the counter goes 1, then 2 at 5 s, then 3 at 6 s, which injects the timing
            // script. A drop in progress counts as no change.
            if (pageState.statusCode == 100) {
                if (WebViewManager.getInstance().isReadyLegacy()) {
                    BwLog.debug("bw_WebViewMonitor", "mPageFinishedTimeOutChecker, progress is 100");
                }
                checkPageFinished(view, true);
            } else if (pageState.statusCode > lastProgress) {
                if (WebViewManager.getInstance().isReadyLegacy()) {
                    BwLog.debug("bw_WebViewMonitor", "mPageFinishedTimeOutChecker, progress is running, progress =" + pageState.statusCode);
                }

                lastProgress = pageState.statusCode;
                sameProgressCount = 0;
                handler.postDelayed(this, 1000);
            } else {
                sameProgressCount++;

                if (sameProgressCount < 3) {
                    if (WebViewManager.getInstance().isReadyLegacy()) {
                        BwLog.debug("bw_WebViewMonitor",
                                "mPageFinishedTimeOutChecker, progress not going , progress =" + pageState.statusCode + ", mCheckedSameProgressCount = " + sameProgressCount);
                    }

                    handler.postDelayed(this, 1000);
                } else {
                    if (WebViewManager.getInstance().isReadyLegacy()) {
                        BwLog.debug("bw_WebViewMonitor", "mPageFinishedTimeOutChecker, injectJsToTestPageFinish, progress = " + pageState.statusCode);
                    }
                    injectTimingScript(view);
                }
            }
        }
    };

    /**
     * Requires JsHook support and a live view; any exception thrown while evaluating is logged and
     * nothing is dispatched.
     */
    void injectTimingScript(final WebView view) {
        if (!this.enabled) {
            return;
        }

        if (!JsHook.isSupported() || view == null) {
            return;
        }
        try {
            view.evaluateJavascript(TIMING_JS, null);
            // Runs after TIMING_JS on the same view, so it returns the JSON form of result. If
            // dom_ready is missing, getLong throws JSONException, which is logged, and no finish
            // is dispatched.
            view.evaluateJavascript("javascript:result", new ValueCallback<String>() {

                @Override
                public void onReceiveValue(String value) {
                    handleResult(value);
                }

                private void handleResult(String result) {
                    try {
                        JSONObject object = new JSONObject(result);
                        long dom = object.getLong("dom_ready");
                        if (WebViewManager.getInstance().isReadyLegacy()) {
                            BwLog.debug("bw_WebViewMonitor", "injectJsToTestPageFinish, domReady = " + dom);
                        }

                        // A non-positive DOM time marks the page offline with code -4, so the
                        // following dispatch reports onPageError.
                        if (dom <= 0) {
                            pageState.sizeKb = -4;
                            pageState.offline = true;
                        }
                        checkPageFinished(view, true);
                    } catch (JSONException e) {
                        BwLog.error("bw_WebViewMonitor", "injectJsToTestPageFinish, e = " + e);
                    }
                }
            });
        } catch (Exception e) {
            BwLog.warn("bw_WebViewMonitor", "injectJsToTestPageFinish, e = " + e);
        }
    }

    /**
     * Every caller in this class passes true here, so these dispatches never reach onPageLoadEnd.
     */
    void checkPageFinished(WebView view, boolean themisClear) {
        if (!this.enabled) {
            return;
        }

        dispatchPageFinish(view, themisClear, false);
    }

    private void dispatchPageFinish(WebView view, boolean themisClear, boolean complete) {
        if (!this.enabled) {
            return;
        }

        if (pageFinished) {
            return;
        }
        pageFinished = true;

        // offline takes priority over the other branches. The last branch sets timedOut before
        // calling onPageFinished on the hooks.
        if (pageState.offline) {
            for (MonitorHook hook : hooks) {
                if (hook.isEnabled()) {
                    hook.onPageError(pageState, view);
                }
            }
        } else if (!themisClear && complete) {
            for (MonitorHook hook : hooks) {
                if (hook.isEnabled()) {
                    hook.onPageLoadEnd(pageState, view);
                }
            }
        } else {
            pageState.timedOut = true;

            for (MonitorHook hook : hooks) {
                if (hook.isEnabled()) {
                    hook.onPageFinished(pageState, view);
                }
            }
        }
    }

    private void checkErrorUrl(WebView view) {
        if (!this.enabled) {
            return;
        }

        // sizeKb 0 means no error has been recorded for this load.
        if (pageState.sizeKb == 0) {
            return;
        }
        // If the failing url equals the current page url, the page counts as failed and finishes
        // through the offline branch. Any other url only increments retryCount and is reported to
        // hooks through onErrorUrl.
        if (TextUtils.equals(pageState.referer, pageState.errorMessage)) {
            pageState.offline = true;
            checkPageFinished(view, true);
        } else {
            pageState.retryCount++;

            for (MonitorHook hook : hooks) {
                if (hook.isEnabled()) {
                    hook.onErrorUrl(pageState, view, pageState.referer);
                }
            }
        }
    }

    /**
     * 监听网页加载错误的系统回调
     */
    public void onReceivedError(WebView view, int errorCode,
                                String failingUrl) {
        if (!this.enabled) {
            return;
        }

        if (!UrlUtils.isValid(failingUrl)) {
            return;
        }
        // Error codes in sizeKb are -1 for load errors, -2 for HTTP errors, -3 for SSL errors and
        // -4 for a failed DOM check.
        pageState.sizeKb = -1;
        pageState.httpCode = errorCode;
        pageState.referer = failingUrl;
        checkErrorUrl(view);
    }

    /**
     * 监听网页加载错误的系统回调
     */
    public void onReceivedResourceError(WebView view,
                                        WebResourceRequest request, WebResourceError error) {
        if (!this.enabled) {
            return;
        }

        Uri uri = null;
        if (request != null) {
            uri = request.getUrl();
        }
        if (uri == null || !(UrlUtils.isValid(uri.toString()))) {
            return;
        }

        pageState.sizeKb = -1;
        // A main-frame resource error marks the page offline even when the url differs, so a later
        // dispatch takes the onPageError branch.
        pageState.offline = request.isForMainFrame();
        pageState.referer = uri.toString();
        // A null error or response leaves httpCode at 0; the same holds in onReceivedHttpError.
        pageState.httpCode = error != null ? error.getErrorCode() : 0;
        checkErrorUrl(view);
    }

    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        if (!this.enabled) {
            return;
        }

        if (request == null || request.getUrl() == null) {
            return;
        }
        pageState.sizeKb = -2;
        pageState.offline = request.isForMainFrame();
        pageState.referer = request.getUrl().toString();
        pageState.httpCode = errorResponse != null ? errorResponse.getStatusCode() : 0;
        checkErrorUrl(view);
    }

    public void onReceivedSslError(WebView view, SslError error) {
        if (!this.enabled) {
            return;
        }

        if (error == null) {
            return;
        }
        pageState.sizeKb = -3;
        pageState.httpCode = error.getPrimaryError();
        pageState.referer = error.getUrl();
        // mimeType stores the SslError's string form here.
        pageState.mimeType = error.toString();
        checkErrorUrl(view);
    }

    // Blank pages and javascript: urls are not monitored unless the url is valid
    private static boolean isSkippedUrl(String url) {
        // The length check guards substring(0, 10). For example, an invalid "JavaScript:void(0)"
        // is skipped because its first ten characters match case-insensitively.
        return UrlUtils.isValid(url) ? false : "about:blank".equals(url) || (url != null && url.length() > 9 && url.substring(0, 10).equalsIgnoreCase("javascript"));
    }
}
