package com.bytedance.news.preload.cache.banner;

import java.io.Closeable;
import java.util.Map;

import okio.Source;

/**
 * A response kept in the preload cache: its headers and its body, readable once.
 */
public interface CachedResponse extends Closeable {
    Map<String, String> getHeaders();

    String getContentType();

    String getCharset();

    Source getSource();

    CacheKey getKey();

    @Override
    void close();
}
