/*
 * Exposes an IMonitor backed by a client obtained from g.a, and keeps one static instance.
 * initClient must succeed before getInstance, which otherwise throws IllegalStateException. The
 * report and switch methods pass their arguments straight to the client.
 */
package com.bytedance.bytewebview.monitor.flags;

import android.content.Context;

import com.bytedance.bytewebview.config2.AppInfo;
import com.bytedance.bytewebview.log.BwLog;
import com.bytedance.bytewebview.monitor.IMonitor;
import com.bytedance.framwork.core.sdkmonitor.f;
import com.bytedance.framwork.core.sdkmonitor.g;

import org.json.JSONObject;

/**
 * slardar monitor definition
 */
public class SlardarMonitor implements IMonitor {

    private final f client;

    /**
     * Device and build fields from AppInfo go into a JSON params object that is passed to g.a
     * together with the aid string. The instance is built from g.a called with that same aid. Any
     * exception is logged and leaves instance unchanged.
     */
    public static void initClient(Context context, AppInfo appInfo) {
        try {
            JSONObject params = new JSONObject();
            params.put("device_id", appInfo.deviceId);
            params.put("app_version", appInfo.versionName);
            params.put("channel", appInfo.channel);
            params.put("update_version_code", appInfo.buildNumber);

            g.a(context.getApplicationContext(), "YOUR_SDK_AID", params, new f.a_2() {
                @Override
                public String a() {
                    return null;
                }
            });
            instance = new SlardarMonitor(g.a("YOUR_SDK_AID"));
        }catch (Exception e) {
            BwLog.error("bw_SdkSlardarMonitor", "initClient: e = " + e);
        }
    }

    private static SlardarMonitor instance;

    /**
     * This throws until an initClient call has completed without exception.
     */
    public static SlardarMonitor getInstance() {
        if (instance == null) {
            throw new IllegalStateException("not initClient!");
        }
        return instance;
    }

    private SlardarMonitor(f client) {
        this.client = client;
    }

    // action 业务名
    @Override
    public void reportEvent(String action, JSONObject log_type, JSONObject metricsCategory, JSONObject categoryJSON) {
        client.a(action, log_type, metricsCategory, categoryJSON);
    }

    // 指标埋点
    @Override
    public void reportMetric(String action, int status, JSONObject metric, JSONObject extra) {
        client.a(action, status, metric, extra);
    }

    @Override
    public boolean isServiceEnabled(String serviceName) {
        // Each lookup is logged at debug level along with its result.
        boolean enabled = client.b(serviceName);
        BwLog.debug("bw_SdkSlardarMonitor", "getServiceSwitch " + serviceName + " " + enabled);

        return enabled;
    }
}
