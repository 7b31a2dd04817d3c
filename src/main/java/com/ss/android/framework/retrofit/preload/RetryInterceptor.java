/*
 * Attempt counting, timing and reporting all depend on the request tag, which is read as a
 * NetworkResult whose message field supplies the URL for logs. Only
 * BaseApiClient.CustomIOException causes another attempt. After the last attempt fails, the cause
 * is passed to reportFailure and the wrapper is rethrown. Successful replies go to
 * BaseApiClient.reportResponseStats.
 */
package com.ss.android.framework.retrofit.preload;

import android.text.TextUtils;

import com.bytedance.i18n.business.framework.legacy.service.network.okhttp.NetworkResult;
import com.bytedance.i18n.business.framework.legacy.service.statistic.ApiStatisticService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.article.pagenewark.ArticleApplication;
import com.ss.android.framework.retrofit.BaseApiClient;
import com.ss.android.framework.statistic.ApiRequestLog;
import com.ss.android.network.utils.NetworkErrorUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Tries a request up to the number of times given by its retry_count query parameter
 * and reports the outcome.
 */

public class RetryInterceptor implements Interceptor {
    public RetryInterceptor() {
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // Timing starts before the first attempt, so the reported latency covers every retry.
        long start = System.currentTimeMillis();
        Request request = chain.request();
        try {
            String rc = request.url().queryParameter("retry_count");
            Response response = null;
            // Without the parameter, the request goes through exactly once with no retry handling.
            if (!TextUtils.isEmpty(rc)) {
                int retryCount;
                try {
                    // A value that fails to parse, such as "abc", falls back to one attempt, and
                    // zero or negative values are raised to one below.
                    retryCount = Integer.valueOf(rc);
                } catch (Exception e) {
                    retryCount = 1;
                }

                if (retryCount < 1) {
                    retryCount = 1;
                }
                // Example: with retry_count=3, retryCount becomes 2, 1 and 0 after each decrement;
                // a failure with 2 or 1 left loops again, and a failure on the third attempt, with
                // 0 left, is rethrown.
                while (retryCount > 0) {
                    --retryCount;
                    try {
                        response = chain.proceed(request);
                        break;
                    } catch (BaseApiClient.CustomIOException iex) {
                        if (retryCount <= 0) {
                            throw iex;
                        }
                    }
                }
            } else {
                response = chain.proceed(request);
            }

            long end = System.currentTimeMillis() - start;
            // Both the success and the failure path cast the tag to NetworkResult, so a request
            // must carry one.
            NetworkResult result = (NetworkResult) request.tag();
            Logger.debug("RequestContext",
                    "http success: " + request.hashCode() + " " + request.tag() + " " + ((request.url()).toString()) +
                            " " + result.message);
            BaseApiClient.reportResponseStats(result.message, response, end, result.cancelled,
                    (NetworkResult) request.tag());
            return response;
        } catch (BaseApiClient.CustomIOException ex) {
            NetworkResult result = (NetworkResult) request.tag();
            Logger.debug("RequestContext",
                    "http failure: " + request.hashCode() + " " + request.tag() + " " + (request.url().toString()) +
                            " " + result.message);
            long end = System.currentTimeMillis() - start;
            // The wrapped cause, not the wrapper, goes to reportFailure, and the wrapper is then
            // rethrown to the caller.
            reportFailure(result.message, ex.getOriginException(), end, (NetworkResult) request.tag());
            throw ex;
        }
    }

    /**
     * Does nothing when the message is empty or there is no exception.
     */
    public void reportFailure(String message, Exception ex, long elapsed, NetworkResult networkResult) {
        if (!StringUtils.isEmpty(message) && ex != null) {
            ApiRequestLog log = new ApiRequestLog("API", message, false, networkResult);
            log.responseBody = null;
            log.latency = elapsed;
            log.failure = ex;
            // extra is filled from networkResult.extra and goes only to the two monitor calls
            // below, not to the log record.
            JSONObject extra = new JSONObject();
            NetworkErrorUtils.putExtraInfo(networkResult.extra, null, extra);
            ServiceManager.getServiceOrNull(ApiStatisticService.class).reportApiLog(ArticleApplication.getInstance(), log);

            // Both monitor calls receive the same latency, current time, message, and error code
            // parsed from ex.
            com.bytedance.framwork.core.monitor.e
                    .a(elapsed, System.currentTimeMillis(), message, "", null,
                            NetworkErrorUtils.parseErrorCode(ex, null), extra);
            com.bytedance.framwork.core.monitor.e
                    .c(elapsed, System.currentTimeMillis(), message, "", null,
                            NetworkErrorUtils.parseErrorCode(ex, null), extra);


        }
    }


}
