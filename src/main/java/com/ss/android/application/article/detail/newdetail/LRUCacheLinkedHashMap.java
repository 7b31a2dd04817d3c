package com.ss.android.application.article.detail.newdetail;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map that keeps at most maxSize entries: putting one more drops the eldest (with accessOrder
 * true, the least recently used).
 */
public class LRUCacheLinkedHashMap<K, V> extends LinkedHashMap<K, V> {
    private final int maxSize;

    public LRUCacheLinkedHashMap(int maxSize, float loadFactor, boolean accessOrder) {
        super(maxSize, loadFactor, accessOrder);
        this.maxSize = maxSize;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > maxSize;
    }
}
