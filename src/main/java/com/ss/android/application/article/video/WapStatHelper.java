/*
 * Times up to three WebView loads, told apart by type codes 1, 0 and 3, and reports each to the
 * StatisticService as an HttpErrorEvent with content type "wap", "transformed" or "search".
 * onPageStart opens a measurement, and the first later onPageFinish, onResourceLoad, onPageError
 * or onAttach for that type closes it and reports. A positive start time with a duration still at
 * or below zero marks an open measurement. No method here resets the fields, so once a positive
 * duration is stored that type reports nothing more from this instance. The interval from
 * onProgress is sent as each event's itemId.
 */
package com.ss.android.application.article.video;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.bytedance.i18n.business.framework.legacy.service.statistic.HttpErrorEvent;
import com.bytedance.i18n.business.framework.legacy.service.statistic.StatisticService;
import com.bytedance.i18n.business.framework.legacy.service.statistic.WapCustonException;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

public class WapStatHelper implements VideoWebListener {

    /**
     * Each type has its own start time, duration and URL; 0 means not started or not yet measured.
     */
    private long loadStartTime = 0, loadDuration = 0;
    private long finishStartTime = 0, finishDuration = 0;

    private long searchStartTime = 0, searchDuration = 0;
    private long timeoutMs;
    private long intervalMs;
    private String startUrl;
    private String finishUrl;
    private String searchUrl;

    /**
     * Must run before a report for intervalMs to reach the events; until then it is 0.
     */
    @Override
    public void onProgress(long timeoutMs, long intervalMs) {
        this.timeoutMs = timeoutMs;
        this.intervalMs = intervalMs;
    }

    /**
     * A null WebView or empty URL is ignored. Only the first start per type counts, so a second
     * start does not reset the clock: starts at 1000 and 1300 ms with a finish at 1800 ms give 800
     * ms. Types other than 1, 0 and 3 are only logged.
     */
    @Override
    public void onPageStart(WebView webView, String url, int type) {
        if (webView == null || TextUtils.isEmpty(url)) {
            return;
        }

        if (type == 1) {
            if (loadStartTime <= 0) {
                loadStartTime = System.currentTimeMillis();
                startUrl = url;
            }
        } else if (type == 0) {
            if (finishStartTime <= 0) {
                finishStartTime = System.currentTimeMillis();
                finishUrl = url;
            }
        } else if (type == 3) {
            if (searchStartTime <= 0) {
                searchStartTime = System.currentTimeMillis();
                searchUrl = url;
            }
        }

        Logger.debug("WapStatHelper", "onPageStart: type = " + type);
    }

    @Override
    public void onPageFinish(WebView webView, String url, int type) {
        if (webView == null || TextUtils.isEmpty(url)) {
            return;
        }

        if (type == 1) {
            if (loadStartTime > 0 && loadDuration <= 0) {
                loadDuration = System.currentTimeMillis() - loadStartTime;

                // Success means a positive duration, so a load that ends in the same millisecond
                // it began is reported as a failure and, with the duration still 0, can be
                // reported again.
                reportWapStat(webView.getContext(), "WAP", loadDuration > 0, startUrl, loadDuration, null, false, intervalMs);
            }
        } else if (type == 0) {
            if (finishStartTime > 0 && finishDuration <= 0) {
                finishDuration = System.currentTimeMillis() - finishStartTime;

                reportTransformedStat(webView.getContext(), "WAP", finishDuration > 0, finishUrl, finishDuration, null, false, intervalMs);
            }
        } else if (type == 3) {
            if (searchStartTime > 0 && searchDuration <= 0) {
                searchDuration = System.currentTimeMillis() - searchStartTime;

                reportSearchStat(webView.getContext(), "WAP", searchDuration > 0, searchUrl, searchDuration, null, false, intervalMs);
            }
        }

        Logger.debug("WapStatHelper", "onPageFinish: type = " + type);
    }

    /**
     * Closes a measurement like onPageFinish, but only when webView.getOriginalUrl() is non-empty;
     * otherwise the call is only logged and the measurement stays open.
     */
    @Override
    public void onResourceLoad(WebView webView, String url, int type) {
        if (webView == null || TextUtils.isEmpty(url)) {
            return;
        }

        if (type == 1) {
            if (!StringUtils.isEmpty(webView.getOriginalUrl())) {
                if (loadStartTime > 0 && loadDuration <= 0) {
                    loadDuration = System.currentTimeMillis() - loadStartTime;

                    reportWapStat(webView.getContext(), "WAP", loadDuration > 0, startUrl, loadDuration, null, false, intervalMs);
                }
            }

            Logger.debug("WapStatHelper", "shouldOverrideUrlLoading");
        } else if (type == 0) {
            if (!StringUtils.isEmpty(webView.getOriginalUrl())) {
                if (finishStartTime > 0 && finishDuration <= 0) {
                    finishDuration = System.currentTimeMillis() - finishStartTime;

                    reportTransformedStat(webView.getContext(), "WAP", finishDuration > 0, finishUrl, finishDuration, null, false, intervalMs);
                }
            }
        } else if (type == 3) {
            if (!StringUtils.isEmpty(webView.getOriginalUrl())) {
                if (searchStartTime > 0 && searchDuration <= 0) {
                    searchDuration = System.currentTimeMillis() - searchStartTime;

                    reportSearchStat(webView.getContext(), "WAP", searchDuration > 0, searchUrl, searchDuration, null, false, intervalMs);
                }
            }
        }

        Logger.debug("WapStatHelper", "shouldOverrideUrlLoading type = " + type);
    }

    /**
     * Closes every measurement still open, reporting it with success false and cancelled true; the
     * context comes from the argument since no WebView is given.
     */
    @Override
    public void onAttach(Context context) {
        if (loadStartTime > 0 && loadDuration <= 0) {
            loadDuration = System.currentTimeMillis() - loadStartTime;

            reportWapStat(context, "WAP", false, startUrl, loadDuration, null, true, intervalMs);
        }
        if (finishStartTime > 0 && finishDuration <= 0) {
            finishDuration = System.currentTimeMillis() - finishStartTime;

            reportTransformedStat(context, "WAP", false, finishUrl, finishDuration, null, true, intervalMs);
        }
        if (searchStartTime > 0 && searchDuration <= 0) {
            searchDuration = System.currentTimeMillis() - searchStartTime;

            reportSearchStat(context, "WAP", false, searchUrl, searchDuration, null, true, intervalMs);
        }
    }

    /**
     * Closes the open measurement for the type as a failure whose exception text is
     * "statusCode:statusMessage", e.g. 404 and "Not Found" give "404:Not Found".
     */
    @Override
    public void onPageError(WebView webView, int statusCode, String statusMessage, String requestUrl, int type) {
        if (type == 1) {
            if (loadStartTime > 0 && loadDuration <= 0) {
                loadDuration = System.currentTimeMillis() - loadStartTime;

                reportWapStat(webView.getContext(), "WAP", false, startUrl, loadDuration, new WapCustonException((statusCode + ":" + statusMessage)), false, intervalMs);
            }
        } else if (type == 0) {
            if (finishStartTime > 0 && finishDuration <= 0) {
                finishDuration = System.currentTimeMillis() - finishStartTime;

                reportTransformedStat(webView.getContext(), "WAP", false, finishUrl, finishDuration, new WapCustonException((statusCode + ":" + statusMessage)), false, intervalMs);
            }
        } else if (type == 3) {
            if (searchStartTime > 0 && searchDuration <= 0) {
                searchDuration = System.currentTimeMillis() - searchStartTime;

                reportSearchStat(webView.getContext(), "WAP", false, searchUrl, searchDuration, new WapCustonException((statusCode + ":" + statusMessage)), false, intervalMs);
            }
        }
    }

    /**
     * Fills one event with the URL, success flag, latency, failure, cancel flag and the interval
     * as itemId; the three report methods differ only in contentType.
     */
    private void reportWapStat(Context context, String categoryTag, boolean isSuccess, String requestUrl, long duration, Throwable custonException, boolean isCancel, long itemId) {
        HttpErrorEvent event = new HttpErrorEvent(categoryTag, requestUrl, isSuccess);
        event.latency = duration;
        event.failure = custonException;
        event.itemId = itemId;
        event.cancelled = isCancel;
        event.contentType = "wap";
        ServiceManager.getServiceOrNull(StatisticService.class).report(context, event);
    }

    private void reportTransformedStat(Context context, String categoryTag, boolean isSuccess, String requestUrl, long duration, Throwable custonException, boolean isCancel, long itemId) {
        HttpErrorEvent event = new HttpErrorEvent(categoryTag, requestUrl, isSuccess);
        event.latency = duration;
        event.failure = custonException;
        event.itemId = itemId;
        event.cancelled = isCancel;
        event.contentType = "transformed";
        ServiceManager.getServiceOrNull(StatisticService.class).report(context, event);
    }

    private void reportSearchStat(Context context, String categoryTag, boolean isSuccess, String requestUrl, long duration, Throwable custonException, boolean isCancel, long itemId) {
        HttpErrorEvent event = new HttpErrorEvent(categoryTag, requestUrl, isSuccess);
        event.latency = duration;
        event.failure = custonException;
        event.itemId = itemId;
        event.cancelled = isCancel;
        event.contentType = "search";
        ServiceManager.getServiceOrNull(StatisticService.class).report(context, event);
    }
}
