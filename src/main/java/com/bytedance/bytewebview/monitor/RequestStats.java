/*
 * Holds the measurements of one network request for monitoring: timings, outcome, and request and
 * response details. Both the fields and the constructor are package-private, so code in this
 * package creates and fills it, and outside callers mostly read it through getters.
 */
package com.bytedance.bytewebview.monitor;

public class RequestStats {
	/**
	 * 网络请求时间
	 */
	long startTime;
	long endTime;
	/**
	 * duration is stored on its own and not computed from startTime and endTime here, so whoever
	 * fills them must keep the three consistent.
	 */
	long duration;

	/**
	 * 网络请求结果：是否成功 | 是否被取消
	 */
	boolean success;
	boolean cancelled;
	int errorCode;
	String errorMessage;
	int resultCode;
	/**
	 * Load progress of the page, 0 to 100, as the WebView reports it.
	 */
	int statusCode;

	/**
	 * 服务器响应状态码
	 */
	Integer httpCode;

	long dnsTime;
	long connectTime;
	long sslTime;
	long responseTime;

	/**
	 * 网络优先级 | 网络类型 | 离线状态 | 超时状态
	 */
	int priority;
	int netType;
	boolean offline;
	boolean timedOut;

	/**
	 * 请求信息
	 */
	String url;
	String referer;

	/**
	 * 响应信息
	 */
	boolean fromCache;
	int resourceCount;
	int retryCount;
	String mimeType;
	int sizeKb;

	RequestStats() {
	}

	/**
	 * Only startTime, success and cancelled have setters.
	 */
	public void setStartTime(long t) {
		startTime = t;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public long getDuration() {
		return duration;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	public String getUrl() {
		return url;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public long getDnsTime() {
		return dnsTime;
	}

	public long getConnectTime() {
		return connectTime;
	}

	public long getSslTime() {
		return sslTime;
	}

	public long getResponseTime() {
		return responseTime;
	}

	public boolean isFromCache() {
		return fromCache;
	}

	public int getResourceCount() {
		return resourceCount;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public int getSizeKb() {
		return sizeKb;
	}

	/**
	 * An Integer rather than an int, so it is null until a code is recorded, and unboxing it
	 * unchecked would throw NullPointerException.
	 */
	public Integer getHttpCode() {
		return httpCode;
	}

	public String getMimeType() {
		return mimeType;
	}

	public String getReferer() {
		return referer;
	}

	public boolean isOffline() {
		return offline;
	}

	public boolean isTimedOut() {
		return timedOut;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public int getPriority() {
		return priority;
	}

	public int getNetType() {
		return netType;
	}
}
