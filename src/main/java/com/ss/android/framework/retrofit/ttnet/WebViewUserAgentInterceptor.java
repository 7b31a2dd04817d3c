/*
 * Prepares requests as third-party calls: a User-Agent header may be added, and a RequestOptions
 * with thirdParty true is attached to the request. Replies go to a ResponseChecker built with
 * enabled true, so they skip the API success check.
 */
package com.ss.android.framework.retrofit.ttnet;

import android.text.TextUtils;

import com.bytedance.retrofit2.a.b;
import com.bytedance.retrofit2.a.c;
import com.bytedance.retrofit2.w;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.WebViewHelper;
import com.ss.android.framework.retrofit.RequestOptions;
import com.ss.android.utils.app.UserAgentUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.List;

public class WebViewUserAgentInterceptor extends com.bytedance.ttnet_wrapper.apiclient.c.a_2 {
    public static final String TAG = "WebViewUserAgentInterceptor";

    protected ResponseChecker responseHandler = new ResponseChecker(true);

    /**
     * Static and shared by all instances; in this class it acts only as a switch, because
     * addUserAgent sends the WebView agent rather than this value.
     */
    private static String userAgent;

    @Override
    public c a(c request) {
        // The superclass step runs before the header is added, and the options are set on the
        // request object returned from that step.
        request = addUserAgent(super.a(request));
        Logger.debug(TAG, "intercept: " + request.b());
        RequestOptions options = RequestOptions.create();
        options.thirdParty = true;
        request.a(options);

        return request;
    }

    @Override
    public void a(c request, w response) throws Exception {
        super.a(request, response);

        responseHandler.handleResponse(request, response);
    }

    public static void setUserAgent(String newUserAgent) {
        userAgent = UserAgentUtils.normalize(newUserAgent);
    }

    protected c addUserAgent(c request) {
        // The header is attempted only when userAgent is set and the inherited b(request) check
        // returns false.
        if (!TextUtils.isEmpty(userAgent) && !b(request)) {
            List<b> headers = com.bytedance.ttnet_wrapper.d.c.a(request);

            String webViewUserAgent = WebViewHelper.getUserAgent(BaseApplication.getInstance(), null);
            // If WebViewHelper returns an empty agent, the request is still rebuilt, with its
            // header list unchanged.
            if (!StringUtils.isEmpty(webViewUserAgent)) {
                headers.add(new b("User-Agent", webViewUserAgent));
            }

            c.a_2 builder = request.i();
            builder.a(headers);
            return builder.a();
        }

        return request;
    }
}
