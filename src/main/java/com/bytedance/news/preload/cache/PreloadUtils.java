package com.bytedance.news.preload.cache;

import android.webkit.WebResourceResponse;

import com.bytedance.news.preload.cache.banner.CacheKey;
import com.bytedance.news.preload.cache.banner.CachedResponse;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okio.Okio;

/**
 * Helpers of the preload cache: reading entries, turning them into WebView responses, streams.
 */
class PreloadUtils {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /** The entry under key, or null when there is none or it can't be read. */
    static SourceData readFromCache(SourceCache cache, CacheKey key) {
        if (cache == null || key == null) {
            return null;
        }
        try {
            return cache.get(key);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A response for the WebView with the entry's type, charset, headers and body. */
    static WebResourceResponse toWebResourceResponse(CachedResponse response) {
        if (response == null || response.getSource() == null) {
            return null;
        }
        InputStream body = Okio.buffer(response.getSource()).inputStream();
        WebResourceResponse webResponse = new WebResourceResponse(response.getContentType(), response.getCharset(), body);
        webResponse.setResponseHeaders(response.getHeaders());
        return webResponse;
    }

    /** The media type of a Content-Type value; text/html in UTF-8 when it can't be parsed. */
    static MediaType parseMediaType(String header) {
        MediaType mediaType = header != null ? MediaType.parse(header) : null;
        return mediaType != null ? mediaType : MediaType.parse("text/html; charset=UTF-8");
    }

    static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException | RuntimeException ignored) {
        }
    }

    static InputStream toInputStream(String text) {
        return new ByteArrayInputStream(text.getBytes(UTF_8));
    }
}
