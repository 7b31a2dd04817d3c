package com.ss.android.application.app.core.util.slardar.monitor;

import com.bytedance.framwork.core.monitor.e;

import org.json.JSONObject;

/**
 * 上报监控数据
 */
public class SlardarReporter {

    private static final String TAG = "SlardarReporter";

    /**
     * 上报事件
     *
     * @param event 事件名
     * @param data  数据内容
     */
    public static void reportEvent(String event, JSONObject data) {
        // Every report call swallows any throwable, so monitoring failures never reach the caller
        // and are not logged.
        try {
            e.a(event, data);
        } catch (Throwable t) {
        }
    }

    /**
     * 上报耗时
     *
     * @param aid              aid
     * @param brief            记录信息
     * @param category         记录分类
     * @param metric           性能分类
     * @param status           状态码
     * @param performanceItems 耗时项目列表
     */
    public static void reportMetric(long aid, long uid, String brief, String category, String metric,
                                    int status, JSONObject performanceItems) {
        try {
            e.a(aid, uid, brief, category, metric, status, performanceItems);
        } catch (Throwable t) {
        }

    }

    /**
     * 上报耗时
     *
     * @param aid              aid
     * @param brief            记录信息
     * @param category         记录分类
     * @param metric           性能分类
     * @param status           状态码
     * @param performanceItems 耗时项目列表
     */
    public static void reportRawMetric(long aid, long uid, String brief, String category, String metric,
                                       int status, JSONObject performanceItems) {
        try {
            // Takes the same arguments as reportMetric but calls e.c instead of e.a.
            e.c(aid, uid, brief, category, metric, status, performanceItems);
        } catch (Throwable t) {
        }

    }

    /**
     * 判断是否开启了 Slardar 的 Service
     * @param service 需要判断的 service 名称
     * @return true, 如果对应的service被开启
     */
    public static boolean isEnabled(String service) {
        // Unlike the report methods, this one does not catch exceptions.
        return e.a(service);
    }

    public static void reportEvent(String event, String data) {
        try {
            // Data that is not valid JSON is dropped without any report.
            reportEvent(event, new JSONObject(data));
        } catch (Throwable t) {
        }
    }

    /** A failed network request: how long it took, when it was sent, its url, server ip, trace id, status. */
    public static void reportApiError(long duration, long sendTime, String url, String remoteIp, String traceId,
                                      int status, JSONObject extra) {
        reportApi("api_error", duration, sendTime, url, remoteIp, traceId, status, extra);
    }

    /** A sampled successful network request, with the same fields as reportApiError. */
    public static void reportApiSample(long duration, long sendTime, String url, String remoteIp, String traceId,
                                       int status, JSONObject extra) {
        reportApi("api_sample", duration, sendTime, url, remoteIp, traceId, status, extra);
    }

    private static void reportApi(String event, long duration, long sendTime, String url, String remoteIp,
                                  String traceId, int status, JSONObject extra) {
        try {
            JSONObject data = new JSONObject();
            data.put("duration", duration);
            data.put("send_time", sendTime);
            data.put("url", url);
            data.put("remote_ip", remoteIp);
            data.put("trace_id", traceId);
            data.put("status", status);
            data.put("extra", extra);
            e.a(event, data);
        } catch (Throwable t) {
        }
    }
}
