/*
 * Prepares each request for a wrapped Retrofit client and handles its reply. On the way out, the
 * shared static User-Agent is added and a RequestOptions marked not third-party is attached. A
 * leading https scheme is then swapped for http when FeatureFlags disables https. On the way back,
 * Set-Cookie headers go into BaseApiClient's cookie manager, and the reply is passed to a
 * ResponseChecker built with enabled false.
 */
package com.ss.android.framework.retrofit.ttnet;

import android.text.TextUtils;

import com.bytedance.i18n.business.framework.legacy.service.location.FeatureFlags;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.bytedance.retrofit2.a.b;
import com.bytedance.retrofit2.a.c;
import com.bytedance.retrofit2.w;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.article.ugc.config.UgcAppInfo;
import com.ss.android.framework.retrofit.BaseApiClient;
import com.ss.android.framework.retrofit.RequestOptions;
import com.ss.android.utils.app.UserAgentUtils;
import com.ss.android.utils.kit.Logger;

import java.util.List;

public class CookieUserAgentInterceptor extends com.bytedance.ttnet_wrapper.apiclient.c.a_2 {
    public static final String TAG = "CookieUserAgentInterceptor";

    /**
     * With enabled false, ResponseChecker.handleResponse takes the checkApiResponse path, which
     * reports failed or non-success replies.
     */
    protected ResponseChecker responseHandler = new ResponseChecker(false);

    /**
     * Static, so setUserAgent affects every instance; while it is null or empty, no User-Agent is
     * added.
     */
    private static String userAgent;

    @Override
    public c a(c request) {
        // Order matters: the superclass step runs first, and the scheme change comes last, after
        // the options are attached.
        request = super.a(request);
        request = addUserAgent(request);
        return downgradeToHttp(configureRequest(request));
    }

    private c downgradeToHttp(c request) {
        FeatureFlags featureFlags = ServiceManager.getServiceOrNull(FeatureFlags.class);
        // Unlike GzipRequestInterceptor, this checks only the https-disabled flag, not the http
        // fallback flag.
        if (featureFlags.isHttpsDisabled()) {
            // The ^https: pattern matches only at the start, so an "https:" later in the string,
            // for example inside a query value, stays as it is.
            return request.i().a(request.b().replaceFirst("^https:", "http:")).a();
        }

        return request;
    }

    private c configureRequest(c request) {
        RequestOptions options = RequestOptions.create();
        options.thirdParty = false;
        // The options are set on the request object itself, and that same object is returned.
        request.a(options);
        return request;
    }

    @Override
    public void a(c request, w response) throws Exception {
        super.a(request, response);

        saveCookies(request, response);

        responseHandler.handleResponse(request, response);
    }

    protected void saveCookies(c request, w response) {
        if (BaseApiClient.getCookieManager() != null) {
            boolean hasPersistedCookie = false;
            // Entries are matched on a() ignoring case, so "set-cookie" is stored too; each b()
            // value is saved under the request's b() string.
            List<b> headers = response.c();
            for (b header : headers) {
                String name = header.a();
                if (!"Set-Cookie".equalsIgnoreCase(name)) {
                    continue;
                }

                Logger.debug(TAG, "saveCookie: " + request.b());
                String headerValue = header.b();
                BaseApiClient.getCookieManager().setCookie(request.b(), headerValue);
                hasPersistedCookie = true;
            }

            // Listeners are told once per response, and only when at least one cookie was stored.
            if (hasPersistedCookie) {
                UgcAppInfo.onCookiesUpdated(BaseApplication.getInstance(), request.b());
            }
        }
    }

    protected c addUserAgent(c request) {
        // Skipped when no agent is set or when the inherited b(request) check returns true;
        // otherwise the agent is appended to the header list from the wrapper helper and the
        // request is rebuilt with that list.
        if (!TextUtils.isEmpty(userAgent) && !b(request)) {
            List<b> headers = com.bytedance.ttnet_wrapper.d.c.a(request);
            headers.add(new b("User-Agent", userAgent));
            c.a_2 builder = request.i();
            builder.a(headers);
            request = builder.a();
            Logger.debug(TAG, "addUserAgent: " + userAgent);
        }

        return request;
    }

    public static void setUserAgent(String newUserAgent) {
        // The value is normalized once here, so every later request uses the stored, normalized
        // string.
        userAgent = UserAgentUtils.normalize(newUserAgent);
        Logger.debug(TAG, "setUserAgent: " + userAgent);
    }
}
