/*
 * Funnels monitor events and metrics through one static IMonitor, which WebViewManager.initMonitor
 * sets to AppMonitor. Each call first writes a debug log once the manager is ready, then forwards
 * to the monitor if present. Before init, events are therefore dropped without a trace.
 */
package com.bytedance.bytewebview.monitor;

import com.bytedance.bytewebview.config.WebViewManager;
import com.bytedance.bytewebview.log.BwLog;

import org.json.JSONObject;

/**
 * 监控管理器，负责将监控事件发送到外部监控平台，或输出到日志 (调试)
 *
 */

public class MonitorDispatcher {
	private static IMonitor monitor;

	public static void setMonitor(IMonitor monitor) {
		MonitorDispatcher.monitor = monitor;
	}

	public static void monitorEvent(
		String serviceName,
		JSONObject category,
		JSONObject metric,
		JSONObject logExtra) {
		// Calling getInstance creates the manager singleton if it doesn't exist yet.
		if (WebViewManager.getInstance().isReadyLegacy()) {
			BwLog.debug("bw_BwMonitor",   "monitorEvent: serviceName = " + serviceName + ", category = " + category + ", metric = " + metric + ", logExtra = " + logExtra);
		}
		if (monitor != null) {
			monitor.reportEvent(serviceName, category, metric, logExtra);
		}
	}

	public static void monitorStatusAndDuration(
		String serviceName,
		int status,
		JSONObject category,
		JSONObject logExtra) {
		if (WebViewManager.getInstance().isReadyLegacy()) {
			BwLog.debug("bw_BwMonitor",  "monitorStatusAndDuration: serviceName = " + serviceName + ", status = " + status + ", category = " + category + ", logExtra = " + logExtra);
		}
		if (monitor != null) {
			monitor.reportMetric(serviceName, status, category, logExtra);
		}
	}

	public static boolean shouldMonitor(String serviceName) {
		// False while no monitor is set.
		return monitor != null && monitor.isServiceEnabled(serviceName);
	}
}
