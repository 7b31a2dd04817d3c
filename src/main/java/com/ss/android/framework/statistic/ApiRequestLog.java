/*
 * Holds the outcome of one API request and turns it into an analytics JSON object. Callers
 * construct it and then fill the public fields. isAvailable counts the request as available only
 * when it is external and either its body parses to JSON that AbsApiThread reports as a success or
 * retryConfig is marked cancelled. toJson applies the same test. On success it adds latency and
 * size; otherwise it adds a failure type and the current connectivity state. Both methods read
 * retryConfig, so it must not be null.
 */
package com.ss.android.framework.statistic;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bytedance.i18n.business.framework.legacy.service.network.netclient.NetClientConfig;
import com.bytedance.i18n.business.framework.legacy.service.network.okhttp.NetworkResult;
import com.bytedance.i18n.business.framework.legacy.service.settings.SettingsStore;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.applink.AppLink;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.framework.page.ForegroundMonitor;
import com.ss.android.network.api.AbsApiThread;
import com.ss.android.network.utils.NetworkErrorUtils;
import com.ss.android.utils.kit.string.StringUtils;

import org.json.JSONObject;

public class ApiRequestLog extends AppLink {
    /**
     * toJson divides this by 1000.0, so a value of 1500 is logged as 1.5.
     */
    public long latency;

    /**
     * When non-empty, its UTF-8 byte length is logged in place of responseSize, and it decides
     * success.
     */
    public String responseBody;

    /**
     * Logged only when responseBody is null or empty.
     */
    public long responseSize;

    /**
     * Read only on the failure path of a request that is not external.
     */
    public Throwable failure;

    public int responseCode;

    /**
     * Chooses between versions 2 and 1 of "Get Domain Version" when domain fetch is enabled.
     */
    public boolean domainRetry;

    public String staticDns;

    public NetworkResult retryConfig;

    public ApiRequestLog(String endPoint, String url,  boolean isExternal, NetworkResult retryConfig) {
        super(endPoint, url, isExternal);

        this.domainRetry = false;
        this.retryConfig = retryConfig;
        // Starting at "" keeps the "Static DNS" key present even when no caller sets it.
        this.staticDns = "";
    }

    @Override
    public boolean isAvailable() {
        boolean isApiSuccess = false;
        try {
            // A null or empty body, or one that is not valid JSON, leaves isApiSuccess false.
            if (!StringUtils.isEmpty(responseBody)) {
                JSONObject json = new JSONObject(responseBody);
                isApiSuccess = AbsApiThread.isApiSuccess(json);
            }
        } catch (Exception e) {

        }

        // A request that is not external is never available, whatever its body holds; a cancelled
        // retry counts as available even without a successful body.
        return this.external && (isApiSuccess || retryConfig.cancelled);
    }

    @Override
    public JSONObject toJson() {
        JSONObject appLogJsonObj = null;
        try {
            appLogJsonObj = new JSONObject();
            appLogJsonObj.put("HTTP Endpoint", title);
            appLogJsonObj.put("HTTP Host", host);
            appLogJsonObj.put("HTTP Path", path);
            appLogJsonObj.put("HTTP Scheme", scheme);
            // The service is dereferenced directly. The logged version is 2 after a domain retry,
            // 1 without one, and 4 when domain fetch is off.
            if (ServiceManager.getServiceOrNull(NetClientConfig.class).isDomainFetchEnabled()) {
                appLogJsonObj.put("Get Domain Version", domainRetry ? 2 : 1);
            } else {
                appLogJsonObj.put("Get Domain Version", 4);
            }
            appLogJsonObj.put("HTTPS Retry Http", this.retryConfig.success);
            // The retry error is formatted with an integer read from the SettingsStore defaults.
            appLogJsonObj.put("HTTP Retry Exception", NetworkErrorUtils.formatException(this.retryConfig.error, ServiceManager.getServiceOrNull(SettingsStore.class).getDefaults().getValue().intValue()));
            appLogJsonObj.put("HTTP Response Code", responseCode);
            appLogJsonObj.put("Static DNS", staticDns);

            appLogJsonObj.put("Background", ForegroundMonitor.getInstance().isBackground());

            long respSize = 0;
            boolean success = false;
            try {
                if (!StringUtils.isEmpty(responseBody)) {
                    // Counts bytes, not characters, so "é" adds 2. The size is set before parsing,
                    // so a body that is not JSON still reports its size, with success left false.
                    respSize = responseBody.getBytes("UTF-8").length;
                    JSONObject json = new JSONObject(responseBody);
                    success = AbsApiThread.isApiSuccess(json);
                } else {
                    respSize = responseSize;
                }
            } catch (Exception e) {}

            // Same test as isAvailable, so JSON that logs latency and size always goes with an
            // available request.
            if (external && (success || this.retryConfig.cancelled)) {
                appLogJsonObj.put("HTTP Latency", latency / 1000.0);
                appLogJsonObj.put("HTTP Response Size", respSize);
            } else {
                // In this branch an external request cannot have succeeded, so every external
                // failure is "Response Data" with no status. For example, body {} on an
                // unsuccessful, uncancelled external call lands here.
                if (external && !success) {
                    appLogJsonObj.put("HTTP Failure Type", "Response Data");
                } else {
                    // Only requests that are not external reach here. An HTTP exception adds its
                    // status, any other non-null failure adds network details, and a null failure
                    // adds no failure type.
                    if (NetworkErrorUtils.isHttpException(this.failure)) {
                        appLogJsonObj.put("HTTP Failure Type", "HTTP");
                        int errorCode = NetworkErrorUtils.getHttpStatusCode(this.failure);
                        appLogJsonObj.put("HTTP Status", errorCode);
                    } else {
                        if (this.failure != null) {
                            appLogJsonObj.put("HTTP Failure Type", "Network");
                            appLogJsonObj.put("Network Failure Exception", this.failure.getClass().getSimpleName());
                            appLogJsonObj.put("Network Failure Type", this.failure.getMessage());
                            // A cause is named only when it is an Exception, so an Error cause is
                            // left out.
                            if (this.failure.getCause() instanceof Exception) {
                                appLogJsonObj.put("Network Failure Cause", this.failure.getCause().getClass().getSimpleName());
                            }
                        }
                    }
                }

                // Connectivity is read only for failed requests, at the moment toJson runs rather
                // than when the request failed.
                ConnectivityManager connectivityManager = (ConnectivityManager)BaseApplication.getInstance().getSystemService("connectivity");
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                // No active network means neither available nor connected.
                appLogJsonObj.put("Network is Available", networkInfo != null && networkInfo.isAvailable());
                appLogJsonObj.put("Network is Connected", networkInfo != null && networkInfo.isConnected());
            }
        } catch (Exception e) {
            // Any exception while building, including one from a service lookup, yields null;
            // ApiSampleReporter then skips sending.
            return null;
        }

        return appLogJsonObj;
    }
}
