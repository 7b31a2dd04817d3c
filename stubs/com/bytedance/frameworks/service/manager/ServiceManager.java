// Stand-in for the frameworks' ServiceManager (not served by any registry): the first
// implementation of a service registered in META-INF/services (java.util.ServiceLoader), or null.
package com.bytedance.frameworks.service.manager;

import java.util.Iterator;
import java.util.ServiceLoader;

public class ServiceManager {
    public static <T> T getService(Class<T> type) {
        try {
            Iterator<T> it = ServiceLoader.load(type, type.getClassLoader()).iterator();
            return it.hasNext() ? it.next() : null;
        } catch (Throwable t) {
            return null;
        }
    }
}
