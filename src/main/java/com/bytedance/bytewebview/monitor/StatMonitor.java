/*
 * Base class for reporters that turn a status into a monitor event. reportStatus fills in empty
 * JSON, applies the provider's MonitorParams and hands the result to
 * MonitorDispatcher.monitorEvent. isReportable lets the params' filter mute the reporter. The
 * provider is asked for params again on each call, so its changes apply to the next report.
 */
package com.bytedance.bytewebview.monitor;

import com.bytedance.bytewebview.log.BwLog;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 监控上报的父类
 *
 */

public abstract class StatMonitor extends Stat.Reportable {
	private ParamsProvider provider;

	public StatMonitor(ParamsProvider provider) {
		this.provider = provider;
	}

	protected void reportStatus(
		String serviceName,
		String status,
		JSONObject category,
		JSONObject metric,
		JSONObject logExtra) throws Exception {

		// Replacing null with empty objects lets the puts and merges below run without null
		// checks; non-null objects from the caller are changed in place.
		if (category == null) {
			category = new JSONObject();
		}
		if (metric == null) {
			metric = new JSONObject();
		}
		if (logExtra == null) {
			logExtra = new JSONObject();
		}
		MonitorParams params = null;
		if (provider != null) {
			params = provider.getConfig();
		}
		if (params != null) {
			// With prefix "page" and status "load" this writes "page_load"; the merges come after,
			// so an extras category holding "status" overrides it.
			category.put("status", params.prefix + "_" + status);
			MonitorParams.Extras extras = params.getExtras();
			if (extras != null) {
				mergeJson(extras.category, category);
				mergeJson(extras.metric, metric);
				mergeJson(extras.logExtra, logExtra);
			}
			MonitorParams.Interceptor interceptor = params.getInterceptor();
			if (interceptor != null) {
				boolean result = interceptor.intercept(serviceName, category, metric, logExtra);
				if (result) {
					BwLog.warn("bw_Stat2","monitor is intercepted!!! service name = " + serviceName);
					return;
				}
			}
		} else {
			category.put("status", status);
		}

		MonitorDispatcher.monitorEvent(
			serviceName,
			category,
			metric,
			logExtra);
	}

	private void mergeJson(JSONObject a, JSONObject b) {
		if (a == null) {
			return;
		}
		Iterator<String> keys = a.keys();
		try {
			while (keys.hasNext()) {
				String key = keys.next();
				b.put(key, a.opt(key));
			}
		} catch (JSONException e) {
			BwLog.error("bw_Stat2",
				"putAll json error , e = " + e);
		}
	}

	// 过滤器命中时不上报
	@Override
	public boolean isReportable() {
		MonitorParams params = null;
		if (provider != null) {
			params = provider.getConfig();
		}
		if (params != null && params.getFilter() != null) {
			return !params.getFilter().accept(getReportableName());
		}
		return true;
	}
}
