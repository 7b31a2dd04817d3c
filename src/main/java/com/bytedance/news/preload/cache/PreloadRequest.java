/*
 * Carries what one preload job needs: where to fetch from, how to key and store the result, how
 * urgent it is, and whom to notify. PreloadRequestBuilder fills it through chained setters and
 * build. Retry count, source and priority can still change afterwards through package-private
 * setters. Subclasses such as CacheRequest call the protected constructor directly.
 */
package com.bytedance.news.preload.cache;

import com.bytedance.news.preload.cache.banner.CacheKey;
import com.bytedance.news.preload.cache.banner.PreloadCallback;
import com.bytedance.news.preload.cache.banner.RequestFilter;

import java.util.Map;

class PreloadRequest {
    private CacheKey key;
    private String url;
    private RequestFilter filter;
    private String tag;
    private Priority priority;
    private String path;
    private Map<String, String> headers;
    private PreloadCallback listener;
    private long timeout;
    private int retryCount;
    /**
     * The arguments are positional and several neighbours share a type, such as url, tag and path,
     * which are all Strings, so callers must keep this order exactly.
     */
    protected PreloadRequest(CacheKey key, String url, String tag, Priority priority, Map<String, String> headers, PreloadCallback listener, RequestFilter filter, long timeout, String path, int retryCount, SourceData source,String name) {
        this.key = key;
        this.url = url;
        this.tag = tag;
        this.priority = priority;
        this.headers = headers;
        this.listener = listener;
        this.filter = filter;
        this.timeout = timeout;
        this.path = path;
        this.retryCount = retryCount;
        this.source = source;
        this.name = name;
    }
    static PreloadRequestBuilder newBuilder() {
        return new PreloadRequestBuilder();
    }
    CacheKey getKey() {
        return key;
    }
    Priority getPriority() {
        return priority;
    }
    String getUrl() {
        return url;
    }
    Map<String, String> getHeaders() {
        return headers;
    }

    PreloadCallback getListener() {
        return listener;
    }

    RequestFilter getFilter() {
        return filter;
    }

    long getTimeout() {
        return timeout;
    }

    String getPath() {
        return path;
    }

    int getRetryCount() {
        return retryCount;
    }

    /**
     * Retry count, source and priority are the only fields that change after construction.
     */
    void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    SourceData getSource() {
        return source;
    }

    void setSource(SourceData source) {
        this.source = source;
    }

    private SourceData source;
    private String name;

    public String getName() {
        return name;
    }

    /**
     * PreloadTask.getSortOrder reads this value on every call, so changing it after a task is
     * created changes how that task sorts.
     */
    void setPriority(Priority priority) {
        this.priority = priority;
    }

    /**
     * Has no setters for tag, headers, filter, retryCount or source, so requests built here carry
     * null or zero for those fields.
     */
    public final static class PreloadRequestBuilder{
        private CacheKey key;
        private String url;
        private RequestFilter filter;
        private String tag;
        private Priority priority;
        private String path;
        private Map<String, String> headers;
        private PreloadCallback listener;
        private long timeout;
        private int retryCount;
        private SourceData source;
        private String name;

        private PreloadRequestBuilder(){

        }

        public PreloadRequestBuilder setKey(CacheKey key) {
            this.key = key;
            return this;
        }

        public PreloadRequestBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public PreloadRequestBuilder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public PreloadRequestBuilder setListener(PreloadCallback listener) {
            this.listener = listener;
            return this;
        }

        public PreloadRequestBuilder setTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public PreloadRequestBuilder setPath(String path) {
            this.path = path;
            return this;
        }

        public PreloadRequestBuilder setName(String name) {
            this.name = name;
            return this;
        }

        /**
         * Each call makes a new request from the current field values, so one builder can produce
         * several requests.
         */
        public PreloadRequest build(){
            return new PreloadRequest(key, url, tag, priority, headers, listener, filter, timeout, path, retryCount, source,name);
        }
    }
}
