package com.bytedance.news.preload.cache;

import android.net.Uri;

import com.bytedance.news.preload.cache.banner.CacheKey;

/**
 * The cache key of a URL: scheme, host and path, so query and fragment don't split one page.
 */
public class UrlCacheKey extends CacheKey {
    private final String key;

    public UrlCacheKey(String url) {
        Uri uri = Uri.parse(url);
        this.key = uri.getScheme() + "://" + uri.getHost() + (uri.getPath() != null ? uri.getPath() : "");
    }

    @Override
    public String getKey() {
        return key;
    }
}
