/*
 * Makes one blocking HTTP request for a preload and returns SourceData holding its headers as a
 * JSON string and its fully read body. A response that isn't successful or has no body throws
 * IOException, which FetchTask's retry loop catches like any network error.
 */
package com.bytedance.news.preload.cache;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * Loads a request with OkHttp. The response headers are kept with the request's URL and name under
 * "fetch_url" and "fetch_tag".
 */
class DefaultFetcher implements Fetcher {
    private final OkHttpClient client = new OkHttpClient();

    @Override
    public SourceData fetch(PreloadRequest request, String userAgent) throws IOException {
        // header() replaces earlier values, so a User-Agent in the request's own headers overrides
        // the one passed in.
        Request.Builder builder = new Request.Builder().url(request.getUrl()).header("User-Agent", userAgent);
        if (request.getHeaders() != null) {
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        // A timeout of zero or less keeps the shared client and its default timeouts.
        OkHttpClient callClient = request.getTimeout() > 0
                ? client.newBuilder().callTimeout(request.getTimeout(), TimeUnit.MILLISECONDS).build()
                : client;
        try (Response response = callClient.newCall(builder.build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("preload of " + request.getUrl() + " answered " + response.code());
            }
            Map<String, String> headers = new HashMap<>();
            Headers responseHeaders = response.headers();
            // A header name sent twice keeps only its last value in the map.
            for (int i = 0; i < responseHeaders.size(); i++) {
                headers.put(responseHeaders.name(i), responseHeaders.value(i));
            }
            headers.put("fetch_url", request.getUrl());
            headers.put("fetch_tag", request.getName());
            Buffer content = new Buffer();
            // The whole body is copied into memory before the response is closed, so the returned
            // data doesn't need the connection.
            content.writeAll(body.source());
            return new SourceData(new Gson().toJson(headers), content, request.getKey());
        }
    }
}
