/*
 * Preload request variant that adds a second name, a cache strategy, a ChannelHost and a
 * RequestInterceptor to the base request fields. Instances come only from CacheRequestBuilder
 * through newBuilder2. The constructor forwards the shared fields to PreloadRequest with a null
 * RequestFilter. The builder has a setter for the key only, so every other field arrives as null
 * or zero; PreloadManager uses it to send a key-only request to its CacheLoader.
 */
package com.bytedance.news.preload.cache;

import com.bytedance.news.preload.cache.banner.CacheKey;
import com.bytedance.news.preload.cache.banner.CacheStrategy;
import com.bytedance.news.preload.cache.banner.PreloadCallback;
import com.bytedance.news.preload.cache.banner.RequestInterceptor;

import java.util.Map;

class CacheRequest extends PreloadRequest {
    private String name2;
    private CacheStrategy strategy;
    private ChannelHost listener2;
    private RequestInterceptor interceptor;

    private CacheRequest(CacheRequestBuilder builder) {
        // The filter argument is fixed to null, so getFilter on a CacheRequest returns null.
        super(builder.key, builder.url, builder.tag, builder.priority, builder.headers, builder.listener, null, builder.timeout, builder.path, builder.retryCount, builder.source, builder.name);
        name2 = builder.name2;
        strategy = builder.strategy;
        listener2 = builder.listener2;
        interceptor = builder.interceptor;
    }

    static CacheRequestBuilder newBuilder2(){
        return new CacheRequestBuilder();
    }

    String getName2() {
        return name2;
    }



    CacheStrategy getStrategy() {
        return strategy;
    }

    ChannelHost getListener2() {
        return listener2;
    }

    RequestInterceptor getInterceptor() {
        return interceptor;
    }

    public final static class CacheRequestBuilder{
        private CacheKey key;
        private String url;
        private String name2;
        private String tag;
        private Priority priority;
        private Map<String, String> headers;
        private PreloadCallback listener;
        private CacheStrategy strategy;
        private ChannelHost listener2;
        private RequestInterceptor interceptor;
        private long timeout;
        private String path;
        private int retryCount;
        private SourceData source;
        private String name;

        private CacheRequestBuilder(){

        }

        public CacheRequestBuilder setKey(CacheKey key) {
            this.key = key;
            return this;
        }
        /**
         * Declared to return the base type, so callers must cast to reach the extra getters.
         */
        public PreloadRequest build(){
            return new CacheRequest(this);
        }
    }
}
