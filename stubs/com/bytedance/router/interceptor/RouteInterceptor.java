// Part of the stand-in for the SmartRouter library (not served by any registry): a hook
// called for each route opened. intercept returns true when it has handled the route, which then
// opens nothing more. An interceptor may instead rewrite the route's url (rewriteUrl), which the
// default intercept calls for the routes that matchesTopicDetailRoute accepts.
package com.bytedance.router.interceptor;

import android.content.Context;

import com.bytedance.router.RouteIntent;
import com.bytedance.router.RouteRequest;

public interface RouteInterceptor {

    default boolean matches(RouteRequest request) {
        return request != null && matchesTopicDetailRoute(request.getExtra());
    }

    default boolean intercept(Context context, RouteRequest request) {
        return request != null && rewriteUrl(context, request.getExtra());
    }

    default boolean matchesTopicDetailRoute(RouteIntent routeIntent) {
        return false;
    }

    default boolean rewriteUrl(Context context, RouteIntent routeIntent) {
        return false;
    }
}
