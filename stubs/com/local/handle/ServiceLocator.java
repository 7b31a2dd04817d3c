// Stand-in for the local-handle SDK's ServiceLocator (not served by any registry; a device SDK):
// the LocalHandle registered in META-INF/services, or null when there is none.
package com.local.handle;

import java.util.Iterator;
import java.util.ServiceLoader;

public class ServiceLocator {
    private static final ServiceLocator INSTANCE = new ServiceLocator();

    public static ServiceLocator getInstance() {
        return INSTANCE;
    }

    public LocalHandle getLocalHandle() {
        Iterator<LocalHandle> it = ServiceLoader.load(LocalHandle.class, LocalHandle.class.getClassLoader()).iterator();
        return it.hasNext() ? it.next() : null;
    }
}
