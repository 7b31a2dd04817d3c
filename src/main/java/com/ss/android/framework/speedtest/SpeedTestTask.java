/*
 * Speed-test task that fetches its test config from a fixed URL and replays each requested call
 * through the shared HttpClient. For each call it chooses GET or POST and whether common
 * parameters are added. It reports itself as disabled through isEnabled.
 */
package com.ss.android.framework.speedtest;

import com.bytedance.i18n.business.framework.legacy.service.network.netclient.HttpClient;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.bytedance.ies.speedtest.core.BaseSpeedTestTask;
import com.bytedance.ies.speedtest.core.SpeedTestRequest;
import com.ss.android.utils.kit.Logger;

import java.util.List;

import org.json.JSONArray;

public class SpeedTestTask extends BaseSpeedTestTask<SpeedTestRequest> {

    @Override
    public String fetchTestConfig() {
        try {
            return ServiceManager.getServiceOrNull(HttpClient.class).fetchByUrl("https://api.speedtest.example/testidc/?from=app");
        } catch (Exception e) {
            Logger.warn("SpeedTest", "https://api.speedtest.example/testidc/?from=app", e);
            return null;
        }
    }

    @Override
    public void runRequest(SpeedTestRequest speedTestInfo) {
        try {
            // The method match ignores case, so "get" and "Get" both take the GET branch, and any
            // other method sends nothing. Responses are discarded; only the request itself is
            // made.
            if ("GET".equalsIgnoreCase(speedTestInfo.method)) {
                if (speedTestInfo.addCommonParams) {
                    ServiceManager.getServiceOrNull(HttpClient.class).getWithCommonParams(speedTestInfo.url, speedTestInfo.headers);
                } else {
                    ServiceManager.getServiceOrNull(HttpClient.class).get(speedTestInfo.url, speedTestInfo.headers);
                }
            } else if ("POST".equalsIgnoreCase(speedTestInfo.method)) {
                if (speedTestInfo.addCommonParams) {
                    ServiceManager.getServiceOrNull(HttpClient.class).postWithCommonParams(speedTestInfo.url, speedTestInfo.body, speedTestInfo.headers);
                } else {
                    ServiceManager.getServiceOrNull(HttpClient.class).post(speedTestInfo.url, speedTestInfo.body, speedTestInfo.headers);
                }
            }
        } catch (Exception e) {
            // Failures are logged with the request URL and do not propagate to the caller.
            Logger.warn("SpeedTest", speedTestInfo.url, e);
        }
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public List<SpeedTestRequest> parseRequests(JSONArray data) {
        return null;
    }
}
