package com.ss.android.framework.hybird;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import com.ss.android.framework.hybird.js.HybridJsCaller;
import com.ss.android.framework.statistic.model.ChainedStatisticParams;
import com.ss.android.framework.statistic.model.StatisticParams;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The bridge of a web page that the app shows (browser, search, detail): a call that the subclass
 * does not take by its host goes to the host handlers added to it, then to its HybridHandler.
 * The statistic events that pages send get the params of the native page through the event
 * handlers registered here.
 */
public class HybridBridge extends JsBridge {

    private static final List<HybridEventHandler> eventHandlers = new CopyOnWriteArrayList<>();

    private final List<HybridUrlHandler> urlHandlers = new CopyOnWriteArrayList<>();
    private HybridHandler hybridHandler;

    /** A bridge for a WebView that comes later (attachWebView). */
    public HybridBridge() {
        this(null, null, null);
    }

    public HybridBridge(Context context, WebView webView, StatisticParams params) {
        super(context, webView, params);
    }

    public void addUrlHandler(HybridUrlHandler handler) {
        if (handler != null) {
            urlHandlers.add(handler);
        }
    }

    public void setHybridHandler(HybridHandler handler) {
        hybridHandler = handler;
    }

    @Override
    public boolean handleUri2(Uri uri) {
        WebView webView = getWebView();
        for (HybridUrlHandler handler : urlHandlers) {
            if (handler.canHandleUri(uri) && handler.handleUri(webView, uri)) {
                return true;
            }
        }
        HybridHandler handler = hybridHandler;
        return handler != null && handler.handleUri(webView, uri);
    }

    public void registerHandler(HybridEventHandler handler) {
        if (handler != null) {
            eventHandlers.add(handler);
        }
    }

    public static String getQueryParam(Uri uri, String key) {
        return HybridJsCaller.getQueryParameter(uri, key, null);
    }

    /** The parameter's value, "" when it is missing. */
    public static String getParameterString(Uri uri, String key) {
        return HybridJsCaller.getQueryParameter(uri, key, "");
    }

    public static int getParameterInt(Uri uri, String key) {
        return parseInt(getQueryParam(uri, key), 0);
    }

    public static long getParameterLong(Uri uri, String key, long defValue) {
        return parseLong(getQueryParam(uri, key), defValue);
    }

    /**
     * Gives the event the params of the native page whose handler was registered last and still
     * lives; returns false when no page took it. Handlers of pages that are gone are dropped.
     */
    public static boolean handleEvent(String eventName, ChainedStatisticParams event) {
        for (int i = eventHandlers.size() - 1; i >= 0; i--) {
            HybridEventHandler handler = eventHandlers.get(i);
            if (!handler.isAlive()) {
                eventHandlers.remove(handler);
            } else if (handler.handleEvent(eventName, event)) {
                return true;
            }
        }
        return false;
    }
}
