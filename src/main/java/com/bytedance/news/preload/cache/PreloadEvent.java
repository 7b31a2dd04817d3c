package com.bytedance.news.preload.cache;

/**
 * One response written to the cache: the network it came over, its size and where it came from.
 */
class PreloadEvent {
    final int netType;
    final long size;
    final String fetchUrl;
    final String fetchTag;

    PreloadEvent(int netType, long size, String fetchUrl, String fetchTag) {
        this.netType = netType;
        this.size = size;
        this.fetchUrl = fetchUrl;
        this.fetchTag = fetchTag;
    }

    @Override
    public String toString() {
        return "PreloadEvent{netType=" + netType + ", size=" + size + ", fetchUrl=" + fetchUrl + ", fetchTag=" + fetchTag + "}";
    }
}
