/*
 * Static entry points for route statistics; each looks up the RouteHandler service on every call
 * and forwards to it. enrichBundleFromUri goes to buildRouteParams, reportAppShortcut to
 * onRouteUri, fillClickSource to onRouteIntent, and mergeSourceBundle to mergeExtras.
 */
package com.ss.android.application.app.schema;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.schema.api.RouteHandler;
import com.ss.android.framework.statistic.helper.EventParamHelper;

public class SchemaStatisticsFacade {
    /**
     * Log tag naming this class; SchemaStatisticsImpl uses the same simple name as its own tag.
     */
    public static final String TAG = "SchemaStatisticsFacade";

    public static Bundle enrichBundleFromUri(Uri uri, Bundle bundle, EventParamHelper eventParamHelper) {
        return ServiceManager.getServiceOrNull(RouteHandler.class).buildRouteParams(uri, bundle, eventParamHelper);
    }

    public static void reportAppShortcut(Uri uri) {
        ServiceManager.getServiceOrNull(RouteHandler.class).onRouteUri(uri);
    }

    public static void fillClickSource(Bundle bundle, EventParamHelper eventParamHelper, Intent intent) {
        ServiceManager.getServiceOrNull(RouteHandler.class).onRouteIntent(bundle, eventParamHelper, intent);
    }

    public static Bundle mergeSourceBundle(Bundle bundle, Bundle targetBundle) {
        return ServiceManager.getServiceOrNull(RouteHandler.class).mergeExtras(bundle, targetBundle);
    }
}
