// Stand-in for the router library's Router (not served by any registry): holds the app's
// own url schemes, the url redirects and the route interceptors that every route passes, and
// builds routes like SmartRouter.
package com.bytedance.router;

import android.content.Context;

import com.bytedance.router.interceptor.RouteInterceptor;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class Router {
    private static final List<RouteInterceptor> INTERCEPTORS = new CopyOnWriteArrayList<>();
    private static final Map<String, String> REDIRECTS = new ConcurrentHashMap<>();
    private static final Set<String> SCHEMES = new CopyOnWriteArraySet<>();
    private static volatile Context sContext;

    /** The app's schemes: a url in one of them opens the same route as its "//host/path" form. */
    public static class SchemeConfig {
        public SchemeConfig addOtherSchemes(String[] schemes) {
            if (schemes != null) {
                for (String s : schemes) {
                    if (s != null && !s.isEmpty()) {
                        SCHEMES.add(s);
                    }
                }
            }
            return this;
        }
    }

    public static void init(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
        RouteTable.routes();
    }

    public static SchemeConfig configScheme(String scheme) {
        SchemeConfig config = new SchemeConfig();
        config.addOtherSchemes(new String[]{scheme});
        return config;
    }

    /** Each key (a url without its query) opens the route of its value instead. */
    public static void addSchemeRedirects(Map<String, String> redirects) {
        if (redirects != null) {
            REDIRECTS.putAll(redirects);
        }
    }

    public static void addInterceptor(RouteInterceptor interceptor) {
        if (interceptor != null) {
            INTERCEPTORS.add(interceptor);
        }
    }

    public static SmartRoute buildRoute(Context context, String url) {
        return SmartRouter.buildRoute(context != null ? context : sContext, url);
    }

    public static SmartRoute build(Context context, String url) {
        return buildRoute(context, url);
    }

    public static SmartRoute route(Context context, String url) {
        return buildRoute(context, url);
    }

    static String redirect(String url) {
        if (url == null) {
            return null;
        }
        for (Map.Entry<String, String> e : REDIRECTS.entrySet()) {
            String from = e.getKey();
            if (url.startsWith(from)
                    && (url.length() == from.length() || "?#".indexOf(url.charAt(from.length())) >= 0)) {
                return e.getValue() + url.substring(from.length());
            }
        }
        return url;
    }

    /** "scheme://host/path" in one of the app's schemes becomes "//host/path"; others stay. */
    static String normalize(String url) {
        if (url == null) {
            return null;
        }
        int sep = url.indexOf("://");
        if (sep > 0 && SCHEMES.contains(url.substring(0, sep))) {
            return url.substring(sep + 1);
        }
        return url;
    }

    /** True when an interceptor has handled the route. */
    static boolean intercept(Context context, RouteIntent routeIntent) {
        for (RouteInterceptor interceptor : INTERCEPTORS) {
            RouteRequest request = new RouteRequest(routeIntent);
            if (interceptor.matches(request) && interceptor.intercept(context, request)) {
                return true;
            }
        }
        return false;
    }
}
