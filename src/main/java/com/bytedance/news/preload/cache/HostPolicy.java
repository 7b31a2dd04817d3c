package com.bytedance.news.preload.cache;

import java.util.List;

/**
 * The hosts whose pages may be preloaded and served from the cache; none means every host.
 */
public interface HostPolicy {
    List<String> getHosts();
}
