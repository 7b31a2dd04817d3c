/*
 * Routes URLs and intents to the IntentHandler service through a lazily created singleton, and
 * offers static readers for URI query parameters. Each openSchema overload fills in defaults, a
 * null bundle and a false flag, and ends in openSchemaWithOptions.
 */
package com.ss.android.application.app.schema;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.schema.api.IntentHandler;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.utils.kit.string.StringUtils;

public class SchemaRouter {
    /**
     * volatile, together with the second null check inside the lock, lets getInstance create at
     * most one instance across threads.
     */
    private static volatile SchemaRouter sInstance;

    public static SchemaRouter getInstance() {
        if (sInstance == null) {
            synchronized (SchemaRouter.class) {
                if (sInstance == null) {
                    sInstance = new SchemaRouter();
                }
            }
        }
        return sInstance;
    }

    private SchemaRouter() {
    }

    public boolean openSchema(Context context, String url, EventParamHelper eventParamHelper) {
        return openSchemaWithBundle(context, url, null, eventParamHelper);
    }

    public boolean openSchemaWithBundle(Context context, String url, Bundle bundle, EventParamHelper eventParamHelper) {
        return openSchemaWithOptions(context, url, bundle, false, eventParamHelper);
    }

    public boolean openSchemaWithOptions(Context context, String url, Bundle bundle, boolean flag, EventParamHelper eventParamHelper) {
        return ServiceManager.getServiceOrNull(IntentHandler.class).handleOpenUrl(context, url, bundle, flag, eventParamHelper);
    }

    public boolean dispatchIntent(Context context, Intent intent) {
        return ServiceManager.getServiceOrNull(IntentHandler.class).handleIntent(context, intent);
    }

    public static String getStringParam(Uri uri, String key) {
        return StringUtils.getParameterString(uri, key);
    }

    /**
     * getIntParam returns -1 for a missing or unparseable value, so a parameter whose real value
     * is -1 also yields defaultValue. For example, "?n=abc" or no n gives defaultValue, and "?n=5"
     * gives 5.
     */
    public static int getIntParamOrDefault(Uri uri, String key, int defaultValue) {
        int intParam = getIntParam(uri, key);
        return intParam == -1 ? defaultValue : intParam;
    }

    public static int getIntParam(Uri uri, String key) {
        try {
            return Integer.valueOf(uri.getQueryParameter(key));
        } catch (Exception ignored) {
            return -1;
        }
    }

    /**
     * Uses the same -1 convention as getIntParamOrDefault, applied to long values.
     */
    public static long getLongParamOrDefault(Uri uri, String key, long defaultValue) {
        long longParam = getLongParam(uri, key);
        return longParam == -1 ? defaultValue : longParam;
    }

    public static long getLongParam(Uri uri, String key) {
        try {
            return Long.valueOf(uri.getQueryParameter(key));
        } catch (Exception ignored) {
            return -1L;
        }
    }
}
