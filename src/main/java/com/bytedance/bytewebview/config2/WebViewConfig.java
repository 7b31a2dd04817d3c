/*
 * Bundles the settings WebViewManager.init reads: app info for the monitor, an optional logger, an
 * optional factory, a pool size for the default factory, and a monitor config.
 */
package com.bytedance.bytewebview.config2;

import android.content.Context;

import com.bytedance.bytewebview.factory.WebViewFactory;
import com.bytedance.bytewebview.util.Preconditions;
import com.bytedance.bytewebview.log.Logger;

/**
 * SDK初始化参数配置类
 */
public class WebViewConfig {
    /**
     * SDK初始化需要的应用配置
     */
    public AppInfo appInfo;
    /**
     * 日志的输出接口
     */
    public Logger logger;
    /**
     * 注册默认WebView提供者时传入的数量
     */
    public int poolSize = 0;
    /**
     * 用来提供WebView的Factory
     */
    public WebViewFactory factory;
    /**
     * Ies监控的配置
     */
    public com.bytedance.android.monitor.webview.b.a_2 monitorConfig;

    /**
     * Reachable only through Builder.build, which checks its inputs first.
     */
    private WebViewConfig(AppInfo appInfo, Logger logger, int pre,
            com.bytedance.android.monitor.webview.b.a_2 ies, WebViewFactory fty) {
        this.appInfo = appInfo;
        this.logger = logger;
        poolSize = pre;
        monitorConfig = ies;
        factory = fty;
    }

    public static class Builder {
        private AppInfo appInfo;
        /**
         * logger and poolSize are public builder fields assigned directly rather than through
         * with* methods.
         */
        public Logger logger;
        public int poolSize = 0;
        private com.bytedance.android.monitor.webview.b.a_2 monitorConfig;
        private WebViewFactory factory;

        public Builder withAppInfo(AppInfo appInfo) {
            this.appInfo = appInfo;
            return this;
        }

        public Builder withFactory(WebViewFactory fty) {
            this.factory = fty;
            return this;
        }

        /**
         * The context is only checked, not stored; a missing factory is allowed, since init then
         * creates the default WebViewCreator using poolSize.
         */
        public WebViewConfig build(Context applicationContext) {
            Preconditions.checkNotNull(applicationContext, "context");
            Preconditions.checkNotNull(appInfo, "appInfo");
            return new WebViewConfig(appInfo, logger, poolSize, monitorConfig, factory);
        }
    }
}
