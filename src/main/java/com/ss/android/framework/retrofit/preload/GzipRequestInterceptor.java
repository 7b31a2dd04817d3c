/*
 * Rewrites each outgoing OkHttp request before passing it down the chain, and records cookies from
 * the reply. The URL is rebuilt in a fixed order: listed retry parameters are stripped, the scheme
 * may drop to http, and then BaseApiClient's net client, common parameters and URL processor each
 * get a turn. User-Agent and Cookie headers are added next, and a qualifying body is gzipped into
 * memory through gzipBody and bufferBody. The request's NetworkResult tag receives the final URL,
 * and any IOException leaves as a CustomIOException that carries the URL known at that point.
 */
package com.ss.android.framework.retrofit.preload;

import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService;
import com.bytedance.i18n.business.framework.legacy.service.location.FeatureFlags;
import com.bytedance.i18n.business.framework.legacy.service.network.okhttp.NetworkResult;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.article.ugc.config.UgcAppInfo;
import com.ss.android.framework.retrofit.BaseApiClient;
import com.ss.android.framework.retrofit.utils.UrlUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

public class GzipRequestInterceptor implements Interceptor {

   /**
    * When true, stored cookies are not attached to the request; the flag is also passed on to
    * BaseApiClient.addCommonParams.
    */
   @SuppressWarnings("CanBeFinal")
   private boolean compress;

    public GzipRequestInterceptor(boolean compress) {
        this.compress = compress;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws BaseApiClient.CustomIOException {
        // Stays empty until the final request URL is known, so an IOException thrown before that
        // point is wrapped with an empty URL.
        String originUrl = "";
        try {
            Request originalRequest = chain.request();

            RequestBody body = originalRequest.body();
            // Gzip is used only when a body exists, no Content-Encoding header is set, and
            // UrlUtils.isExcludedUrl returns true for the original URL; if any of these fails, the
            // body is sent as it is.
            boolean needGzip = false == (body == null || originalRequest.header("Content-Encoding") != null) &&
                    UrlUtils.isExcludedUrl(originalRequest.url().toString());

            HttpUrl originalUrl = originalRequest.url();
            HttpUrl.Builder uriBuild = originalUrl.newBuilder();

            // Drop the query parameters listed by BaseApiClient before the common ones are added
            for (String queryName : BaseApiClient.retryParamNames) {
                uriBuild.removeAllQueryParameters(queryName);
            }
            // The switch to http needs both flags and an https URL; an http URL is left untouched.
            if (ServiceManager.getServiceOrNull(FeatureFlagService.class).isHttpFallbackEnabled() &&
                    ServiceManager.getServiceOrNull(FeatureFlags.class).isHttpsDisabled()
                    && originalUrl.isHttps()) {
                uriBuild.scheme("http");
            }

            // modify returns a builder that replaces uriBuild, so every later step works on
            // whatever netClient hands back.
            if (BaseApiClient.netClient != null) {
                uriBuild = BaseApiClient.netClient.modify(uriBuild);
            }

            // Common parameters receive the URL string from before any rewriting, not the rebuilt
            // one.
            BaseApiClient.addCommonParams(uriBuild, originalUrl.toString(), compress);

            uriBuild = BaseApiClient.applyUrlProcessor(uriBuild);

            final Request.Builder newRequestBuilder = originalRequest.newBuilder();
            newRequestBuilder.url(uriBuild.build());

            // header() replaces any User-Agent already on the request with
            // BaseApiClient.sessionKey, but only when that key is not empty.
            if (!StringUtils.isEmpty(BaseApiClient.sessionKey)) {
                newRequestBuilder.header("User-Agent", BaseApiClient.sessionKey);
            }

            String cookieStr = "";
            // Cookies are looked up for the fully rewritten URL, including any scheme change and
            // added parameters.
            if (!compress && BaseApiClient.getCookieManager() != null) {
                cookieStr = BaseApiClient.getCookieManager().getCookie(uriBuild.build().toString());
            }
            if (!StringUtils.isEmpty(cookieStr)) {
                newRequestBuilder.addHeader("Cookie", cookieStr);
            }

            System.currentTimeMillis();

            Request request;
            // gzipBody reports an unknown length, so bufferBody compresses the whole body into
            // memory right here; the request then gets a fixed length and a body that can be
            // written more than once.
            if (needGzip) {
                request = newRequestBuilder
                        .addHeader("Content-Encoding", "gzip")
                        .method(originalRequest.method(), bufferBody(gzipBody(originalRequest.body())))
                        .build();
            } else {
                request = newRequestBuilder.build();
            }

            originUrl = request.url().toString();
            ((NetworkResult) request.tag()).message = originUrl;
            Response response = chain.proceed(request);
            // Reply cookies are filed under the rewritten request URL, not under a URL read from
            // the response.
            String responseUrl = uriBuild.build().toString();
            boolean savedCookie = false;
            if (BaseApiClient.getCookieManager() != null) {
                for (String cookie : response.headers("Set-Cookie")) {
                    BaseApiClient.getCookieManager().setCookie(responseUrl, cookie);
                    savedCookie = true;
                }
            }

            // Listeners are told once per response, and only if at least one Set-Cookie header was
            // stored.
            if (savedCookie) {
                UgcAppInfo.onCookiesUpdated(BaseApplication.getInstance(), responseUrl);
            }

            return response;
        } catch (IOException e) {
            throw new BaseApiClient.CustomIOException(originUrl, e);
        }
    }

    /**
     * Writes the given body into an in-memory Buffer as soon as it is called, so a failed write
     * surfaces here. The returned body reports the buffered size and writes a snapshot, which
     * leaves the buffer intact for repeat writes.
     */
    protected RequestBody bufferBody(final RequestBody body) throws IOException {
        Buffer buffer = new Buffer();
        body.writeTo(buffer);

        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() {
                return buffer.size();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                sink.write(buffer.snapshot());
            }
        };
    }

    /**
     * Compresses lazily: nothing happens until writeTo, which wraps the sink in a GzipSink and
     * streams the original body through it.
     */
    protected RequestBody gzipBody(final RequestBody body) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                body.writeTo(gzipSink);
                // Closing writes the gzip trailer and also closes the sink that was passed in;
                // when called from bufferBody, that sink is its in-memory Buffer.
                gzipSink.close();
            }

            @Override
            public long contentLength() {
                // A length of -1 tells OkHttp that the size is unknown until the data is written.
                return -1;
            }
        };
    }
}
