package com.ss.android.framework.hybird;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;

import com.ss.android.framework.statistic.helper.EventParamHelper;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the pages of a WebView call natively: they load a url of the bridge's scheme,
 * bytedance://host?params, which the WebView client hands to the bridges of the page instead of
 * loading it. The host names the call.
 */
public abstract class AbsJsBridge {

    public static final String SCHEME = "bytedance";

    /**
     * The hosts that the host handlers ({@link HybridUrlHandler}) take; each handler class adds its
     * own when it loads. One map, under the names that the handlers use.
     */
    public static final Map<String, Boolean> HOST_SET = new ConcurrentHashMap<>();
    public static final Map<String, Boolean> handledHosts = HOST_SET;
    public static final Map<String, Boolean> hostFlags = HOST_SET;

    protected final WeakReference<Context> contextRef;
    protected EventParamHelper eventParamHelper;

    protected AbsJsBridge(Context context) {
        contextRef = new WeakReference<>(context);
    }

    public Context getContext() {
        return contextRef.get();
    }

    /** The Activity that the context is or wraps, if any. */
    public Activity getActivity() {
        Context context = contextRef.get();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static boolean isBridgeUri(Uri uri) {
        return uri != null && SCHEME.equals(uri.getScheme());
    }

    public boolean canHandleUri(Uri uri) {
        return isBridgeUri(uri);
    }

    public boolean canHandle(Uri uri) {
        return canHandleUri(uri);
    }

    /** Returns true when the uri was taken, so the WebView does not load it. */
    public abstract boolean handleUri(Uri uri);

    public boolean handle(Uri uri) {
        return handleUri(uri);
    }

    public EventParamHelper getEventParamHelper() {
        return eventParamHelper;
    }

    public void setEventParamHelper(EventParamHelper helper) {
        eventParamHelper = helper;
    }

    public void setStatisticsTracker(EventParamHelper helper) {
        setEventParamHelper(helper);
    }
}
