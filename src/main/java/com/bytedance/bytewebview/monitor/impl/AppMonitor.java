package com.bytedance.bytewebview.monitor.impl;

import android.content.Context;

import com.bytedance.bytewebview.config2.AppInfo;
import com.bytedance.bytewebview.log.BwLog;
import com.bytedance.bytewebview.monitor.IMonitor;
import com.bytedance.bytewebview.monitor.flags.SlardarMonitor;

import org.json.JSONObject;

/**
 * The monitor of the app: reports go to the Slardar monitor once init has set it up; before that,
 * or when it could not be set up, they are dropped and no service is enabled.
 */
public class AppMonitor implements IMonitor {
    private static final AppMonitor INSTANCE = new AppMonitor();

    private volatile IMonitor delegate;

    public static AppMonitor getInstance() {
        return INSTANCE;
    }

    public static void init(Context context, AppInfo appInfo) {
        SlardarMonitor.initClient(context, appInfo);
        try {
            INSTANCE.delegate = SlardarMonitor.getInstance();
        } catch (IllegalStateException e) {
            BwLog.warn("bw_AppMonitor", "no monitor client, reports are dropped: " + e.getMessage());
        }
    }

    @Override
    public void reportEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject logExtra) {
        IMonitor monitor = delegate;
        if (monitor != null) {
            monitor.reportEvent(serviceName, category, metric, logExtra);
        }
    }

    @Override
    public void reportMetric(String serviceName, int status, JSONObject metric, JSONObject extra) {
        IMonitor monitor = delegate;
        if (monitor != null) {
            monitor.reportMetric(serviceName, status, metric, extra);
        }
    }

    @Override
    public boolean isServiceEnabled(String serviceName) {
        IMonitor monitor = delegate;
        return monitor != null && monitor.isServiceEnabled(serviceName);
    }
}
