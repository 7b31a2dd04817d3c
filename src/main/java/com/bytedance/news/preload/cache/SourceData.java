/*
 * Holds one cached web response: a JSON header string, an okio Source body, optional extra text
 * and its cache key. Headers are parsed lazily from the JSON and kept, and the content type and
 * charset come from the Content-Type header, with an HTML UTF-8 fallback. Each write method
 * streams one part to a sink and closes that sink; writeBody also closes the body and reports the
 * byte count. The body can be read only once, so copy buffers it into a string, gives this object
 * a fresh stream and returns a duplicate with its own stream.
 */
package com.bytedance.news.preload.cache;

import android.text.TextUtils;

import com.bytedance.news.preload.cache.banner.CacheKey;
import com.bytedance.news.preload.cache.banner.CachedResponse;
import com.bytedance.news.preload.cache.utils.NetworkUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ss.alog.middleware.ALog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import okio.Sink;
import okio.Source;

public class SourceData implements CachedResponse, Cloneable {
    private HashMap<String, String> headers;

    private String headerString;
    private String extraData;
    private Source body;
    private MediaType mediaType;
    private CacheKey cacheKey;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Delegates to copy, so clone can return null and rebuilds this object's body stream as a
        // side effect.
        return copy();
    }

    public SourceData(String headerString, Source body, CacheKey cacheKey) {

        this.headerString = headerString;
        this.body = body;
        this.cacheKey = cacheKey;
    }

    public SourceData(String headerString, Source body, CacheKey cacheKey, String extraData) {

        this.headerString = headerString;
        this.body = body;
        this.cacheKey = cacheKey;
        this.extraData = extraData;
    }


    @Override
    public Map<String, String> getHeaders() {
        // Parsing happens at most once per header string. A failed parse leaves an empty map,
        // which is kept, so later calls do not retry until setHeaderString clears it.
        if (headers == null && !TextUtils.isEmpty(headerString)) {
            if (PreloadManager.debug) {
                ALog.i("SourceData", "header str = " + headerString);
            }
            try {
                headers = new Gson().fromJson(headerString, new TypeToken<HashMap<String, String>>() {
                }.getType());
            } catch (Exception e) {
                ALog.i("SourceData", "parse header fail,  str = " + headerString);
            }

            if (PreloadManager.debug) {
                ALog.i("SourceData", "header size = " + (headers == null ? 0 : headers.size()));
            }
        }

        if (headers == null) {
            headers = new HashMap<>();
        }
        return headers;
    }

    public void setHeaderString(String headerString) {
        this.headerString = headerString;
        // Dropping the parsed map makes the next getHeaders call reparse the new string.
        this.headers = null;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public String getExtraData() {
        return extraData;
    }

    @Override
    public String getContentType() {

        // Joins type and subtype only, so parameters such as charset are dropped from the result.
        MediaType mediaType = getMediaType();
        return mediaType.type() + "/" + mediaType.subtype();
    }

    @Override
    public String getCharset() {
        Charset charset = getMediaType().charset();
        // Null when the header carries no charset parameter.
        return charset != null ? charset.toString() : null;
    }


    public MediaType getMediaType() {
        if (mediaType == null) {
            // Fallback when neither spelling is present. Only the exact keys "Content-Type" and
            // "content-type" are looked up, because a HashMap compares keys case-sensitively.
            String header = "text/html; charset=UTF-8";

            if (getHeaders() != null) {
                if (getHeaders().containsKey("Content-Type")) {
                    header = getHeaders().get("Content-Type");
                } else if (getHeaders().containsKey("content-type")) {
                    header = getHeaders().get("content-type");
                }
            }

            // Kept for later calls; setHeaderString does not clear it.
            mediaType = PreloadUtils.parseMediaType(header);
        }
        return mediaType;
    }

    @Override
    public Source getSource() {
        return body;
    }

    @Override
    public CacheKey getKey() {
        return cacheKey;
    }


    public boolean writeHeaderString(Sink dest) {
        boolean result = false;
        BufferedSink bufferedSink = null;
        try {
            bufferedSink = Okio.buffer(dest);
            if (PreloadManager.debug) {
                ALog.i("SourceData", "write sink = " + headerString);
            }
            bufferedSink.writeUtf8(headerString);
            bufferedSink.flush();
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The caller's sink is closed whether or not the write succeeded, so it cannot be
            // reused after this call.
            PreloadUtils.closeQuietly(dest);
        }
        return result;
    }
    public boolean writeExtraData(Sink dest) {

        boolean result = false;
        if(extraData==null){
            // A null extra is stored and written as a single space, so the field is non-null after
            // this call.
            extraData=" ";
        }
        BufferedSink bufferedSink = null;
        try {
            bufferedSink = Okio.buffer(dest);
            if(PreloadManager.debug)
                ALog.i("SourceData","write sink = " + extraData);
            bufferedSink.writeUtf8(extraData);
            bufferedSink.flush();
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            PreloadUtils.closeQuietly(dest);
        }
        return result;
    }

    public boolean writeBody(Sink dest) {

        boolean result = false;
        BufferedSink bufferedSink = null;
        try {
            bufferedSink = Okio.buffer(dest);
            // writeAll drains the body to its end, so the body cannot be read again; it is also
            // closed in finally.
            long write = bufferedSink.writeAll(body);
            bufferedSink.flush();
            if (PreloadManager.debug) {
                ALog.i("SourceData", cacheKey.toString() + " write length = " + write);
            }
            result = true;

            // Reached only after a successful flush, so failed writes are never reported.
            reportFetch(getHeaders(), write);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            PreloadUtils.closeQuietly(dest);
            PreloadUtils.closeQuietly(body);

        }
        return result;
    }
    private void reportFetch(Map<String, String> headers, long write) {

        // 网络类型
        int netType = NetworkUtils.getNetworkType(PreloadManager.getInstance().getContext()).getValue();
        // Missing keys give a null URL or tag in the event.
        String fetchUrl = headers.get("fetch_url");
        String fetchTag = headers.get("fetch_tag");
        PreloadEvent preloadEvent = new PreloadEvent(netType, write, fetchUrl, fetchTag);
        ShareEventReporter.report(preloadEvent);
    }

    @Override
    public void close() {
        PreloadUtils.closeQuietly(body);
    }

    public SourceData copy() {

        String body_str = null;
        try {
            // Reading into a string consumes the body, so this object gets a new stream over the
            // same text before the copy receives its own; a read error returns null.
            BufferedSource bufferedSource = Okio.buffer(body);
            body_str = bufferedSource.readUtf8();
            body.close();
            body = Okio.source(PreloadUtils.toInputStream(body_str));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        if (TextUtils.isEmpty(body_str)) {
            // An empty body also yields null, so callers of copy and clone must handle null.
            return null;
        } else {
            return new SourceData(headerString, Okio.source(PreloadUtils.toInputStream(body_str)), cacheKey, extraData);
        }

    }
}
