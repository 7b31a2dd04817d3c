package com.bytedance.news.preload.cache;

import java.util.Collections;
import java.util.List;

/**
 * Used when the config names no policy: no host list, so every http or https host is allowed.
 */
class DefaultHostPolicy implements HostPolicy {
    @Override
    public List<String> getHosts() {
        return Collections.emptyList();
    }
}
