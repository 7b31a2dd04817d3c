// Part of the stand-in for the ByteWebView library (not served by any registry; its
// manager and monitor are in the app): its web view, the factory that pools them, and helpers.
// WebViewCreator: the WebViewFactory that keeps, per provider, a pool of web views made ahead on
// the main thread (preload); obtainWebView waits up to the timeout for one.
package com.bytedance.bytewebview.factory;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class WebViewCreator implements WebViewFactory {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, Provider> providers = new ConcurrentHashMap<>();
    private final Map<String, LinkedBlockingQueue<WebView>> pools = new ConcurrentHashMap<>();

    public WebViewCreator(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void register(String providerName, Provider provider, int poolSize) {
        providers.put(providerName, provider);
        pools.put(providerName, new LinkedBlockingQueue<WebView>());
        if (poolSize > 0) {
            preload(providerName, null, poolSize);
        }
    }

    /** Whether web views of that kind can be made here. */
    protected boolean hasProvider(String providerName) {
        return providers.containsKey(providerName);
    }

    @Override
    public WebView createWebView(Context context, String providerName) {
        Provider provider = providers.get(providerName);
        return provider == null ? null : provider.create(context, null);
    }

    @Override
    public WebView obtainWebView(String providerName, int timeoutMillis) {
        LinkedBlockingQueue<WebView> pool = pools.get(providerName);
        if (pool == null) {
            return null;
        }
        try {
            return timeoutMillis <= 0 ? pool.poll() : pool.poll(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    @Override
    public void preload(final String providerName, final WebViewRequest request, int poolSize) {
        final Provider provider = providers.get(providerName);
        final LinkedBlockingQueue<WebView> pool = pools.get(providerName);
        if (provider == null || pool == null) {
            return;
        }
        for (int i = pool.size(); i < poolSize; i++) {
            main.post(() -> pool.offer(provider.create(context, request)));
        }
    }
}
