/*
 * Keeps one module's method descriptors in a ConcurrentHashMap keyed by bridge method name, which
 * several threads may fill and read at once.
 */
package com.bytedance.sdk.bridge;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The bridge methods of one module class, by bridge method name.
 */
public class BridgeSubscriberInfo {
    private final ConcurrentHashMap<String, BridgeMethodInfo> methods = new ConcurrentHashMap<>();

    /**
     * Putting a name again replaces its earlier descriptor.
     */
    public void put(String methodName, BridgeMethodInfo info) {
        methods.put(methodName, info);
    }

    /**
     * Null when this module has no method of that name.
     */
    public BridgeMethodInfo get(String methodName) {
        return methods.get(methodName);
    }

    public Collection<BridgeMethodInfo> getMethodInfos() {
        return methods.values();
    }
}
