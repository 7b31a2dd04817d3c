/*
 * Keeps one process-wide manager that sets up WebView creation and monitoring once, then passes
 * WebView requests to a factory and cache lookups to PreloadManager. init stores the config, takes
 * the caller's factory or builds a WebViewCreator with a default provider, installs the logger and
 * wires the monitor into MonitorDispatcher. Only then does it mark itself ready and report its
 * setup time. Until init runs, factory is null, so obtainWebView and createWebView return null and
 * preload does nothing.
 */
package com.bytedance.bytewebview.config;

import android.content.Context;
import android.os.SystemClock;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.bytedance.android.monitor.webview.i;
import com.bytedance.bytewebview.config2.AppInfo;
import com.bytedance.bytewebview.config2.WebViewConfig;
import com.bytedance.bytewebview.factory.InnerWebViewFactory;
import com.bytedance.bytewebview.factory.WebViewCreator;
import com.bytedance.bytewebview.factory.WebViewFactory;
import com.bytedance.bytewebview.factory.WebViewRequest;
import com.bytedance.bytewebview.util.Preconditions;
import com.bytedance.bytewebview.log.BwLog;
import com.bytedance.bytewebview.monitor.MonitorDispatcher;
import com.bytedance.bytewebview.monitor.impl.AppMonitor;
import com.bytedance.news.preload.cache.PreloadManager;
import com.bytedance.news.preload.cache.SourceData;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewManager {
	private boolean ready = false;
	private WebViewRecycler recycler;
	private WebViewConfig config;
	private WebViewFactory factory;

	private boolean initialized = false;

	/**
	 * Cleared when passing it to i.b().b throws, which keeps isMonitorEnabled false.
	 */
	private com.bytedance.android.monitor.webview.b.a_2 monitorConfig;

	/**
	 * Creating the singleton starts the recycler's worker thread, so the first getInstance call
	 * pays for it, even one made from MonitorDispatcher.
	 */
	private WebViewManager() {
		recycler = new WebViewRecycler(true);
	}

	public boolean isMonitorEnabled() {
		// Both must hold: the config survived initMonitor and AppMonitor enables the
		// "bw_enable_ies_monitor" service.
		return monitorConfig != null && AppMonitor.getInstance().isServiceEnabled("bw_enable_ies_monitor");
	}

	private static class InstanceHolder {
		final static WebViewManager INSTANCE = new WebViewManager();
	}

	public static WebViewManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	public final void init(Context context, WebViewConfig config) {
		// A later call only logs a warning; the config it passes is ignored.
		if (initialized) {
			BwLog.warn("ByteWebViewManager", "byte webview already init !!!!, ignore!");
			return;
		}
		long init_start = SystemClock.uptimeMillis();
		Preconditions.checkNotNull(context, "context");
		Preconditions.checkNotNull(config, "byteWebViewConfig");
		this.config = config;
		// init uses the config's poolSize only for the default provider registered when no factory
		// is given.
		if (config.factory != null) {
			factory = config.factory;
		} else {
			factory = new WebViewCreator(context);
			factory.register("ByteWebView_InnerWebView", new InnerWebViewFactory(), config.poolSize);
		}

		// Set before initMonitor so its log lines already go through the configured logger.
		BwLog.setLogger(config.logger);
		initMonitor(context, config.appInfo, config.monitorConfig);

		initialized = true;
		ready = true;
		// setMonitor has already run, so this report reaches AppMonitor; the cost is uptime
		// milliseconds since the start of init, e.g. 1000 to 1012 gives 12.
		reportInitTime(SystemClock.uptimeMillis() - init_start);
		BwLog.info("ByteWebViewManager", "ByteWebViewManager init");
	}

	private void reportInitTime(long cost) {
		JSONObject jo_category = new JSONObject();
		try {
			jo_category.put("component_init_time", cost);
			MonitorDispatcher.monitorStatusAndDuration("bw_component_init", 0, jo_category, null);
		} catch (JSONException e) {
			BwLog.error("ByteWebViewManager", "", e);
		}
	}

	private void initMonitor(Context context, AppInfo appInfo, com.bytedance.android.monitor.webview.b.a_2 monitorConfig) {
		AppMonitor.init(context, appInfo);
		MonitorDispatcher.setMonitor(AppMonitor.getInstance());
		this.monitorConfig = monitorConfig;
		if (this.monitorConfig != null) {
			try {
				BwLog.info("ByteWebViewManager", "initMonitor with ies config");
				i.b().b(this.monitorConfig);
			} catch (Throwable t) {
				BwLog.error("ByteWebViewManager", "Ies monitor init failed " + t);
				this.monitorConfig = null;
			}
		}
	}

	@Deprecated
	public boolean isReadyLegacy() {
		return isReady();
	}

	public boolean isReady() {
		return ready;
	}

	@Deprecated
	public WebView createWebView(Context context) {
		// Uses the provider name that init registers when the config has no factory.
		return createWebView(context, "ByteWebView_InnerWebView");
	}

	public WebView obtainWebView(String providerName, int timeOut) {
		return factory != null ? factory.obtainWebView(providerName, timeOut) : null;
	}

	public void preload(String providerName, WebViewRequest reqData, int poolSize) {
		if (factory != null) {
			factory.preload(providerName, reqData, poolSize);
		}
	}

	public WebView createWebView(Context context, String providerName) {
		return factory != null ? factory.createWebView(context, providerName) : null;
	}

	public WebViewRecycler getRecycler() {
		return recycler;
	}

	public SourceData getCachedEntry(String filepath) {
		return PreloadManager.getInstance().getSource(filepath);
	}

	public WebResourceResponse toResponse(SourceData entry) {
		return PreloadManager.getInstance().getWebResponse(entry);
	}
}
