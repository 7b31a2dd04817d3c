// Stand-in for the TTNet wrapper's config.TtnetConfig (not served by any registry): the objects
// that want to hear of the client's configuration (register). No remote configuration is fetched
// here, so none is called.
package com.bytedance.ttnet_wrapper.config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TtnetConfig {
    public interface Callback {
    }

    private static final List<Callback> CALLBACKS = new CopyOnWriteArrayList<>();

    private TtnetConfig() {
    }

    public static void register(Callback callback) {
        if (callback != null && !CALLBACKS.contains(callback)) {
            CALLBACKS.add(callback);
        }
    }
}
