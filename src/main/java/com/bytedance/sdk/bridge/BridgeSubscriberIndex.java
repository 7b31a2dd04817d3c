package com.bytedance.sdk.bridge;

import java.util.Map;

/**
 * A checked-in index of bridge methods (what an annotation processor would generate): which module
 * class answers which method name, and how to call it.
 */
public interface BridgeSubscriberIndex {
    /** Adds to map the descriptors of the module that answers methodName (and those known before). */
    void getSubscriberInfoMap(Map<Class<?>, BridgeSubscriberInfo> map, String methodName);

    /** Adds every method name of the index with its module class. */
    void getSubscriberClassMap(Map<String, Class<?>> out);
}
