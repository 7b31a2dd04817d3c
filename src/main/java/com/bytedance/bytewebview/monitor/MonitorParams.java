/*
 * Holds per-monitor options that StatMonitor reads on each report: a status prefix, extra JSON
 * merged into every event, an interceptor that can stop an upload, and a filter that can mute a
 * service.
 */
package com.bytedance.bytewebview.monitor;

import org.json.JSONObject;

/**
 * 上传监控数据所需要的参数
 *
 */

public class MonitorParams {
	/**
	 * 上报的status字段的前缀
	 */
	public String prefix;

	/**
	 * category、metric、logExtra等wrapper类
	 */
	private Extras extras;
	private Interceptor interceptor;
	private Filter filter;

	public Extras getExtras() {
		return extras;
	}

	public Interceptor getInterceptor() {
		return interceptor;
	}

	public Filter getFilter() {
		return filter;
	}

	/**
	 * Keys here overwrite keys of the same name in the event being reported.
	 */
	public static class Extras {
		public JSONObject category;
		public JSONObject metric;
		public JSONObject logExtra;
	}

	public interface Interceptor {
		/**
		 * 上传前的拦截
		 *
		 * @param serviceName
		 * @param category
		 * @param metric
		 * @param logExtra
		 *
		 * @return true表示拦截，不再上传
		 */
		boolean intercept(String serviceName, JSONObject category, JSONObject metric, JSONObject logExtra);
	}

	public interface Filter {
		/**
		 * @param serviceName
		 *
		 * @return true表示该service不上报
		 */
		boolean accept(String serviceName);
	}
}
