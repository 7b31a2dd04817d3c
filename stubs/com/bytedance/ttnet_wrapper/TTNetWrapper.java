// Stand-in for the TTNet wrapper's entry point under the name TTNetWrapper (not served by any
// registry): the same clients as TtnetWrapper.
package com.bytedance.ttnet_wrapper;

public final class TTNetWrapper {
    public static final TtnetWrapper instance = TtnetWrapper.instance;

    private TTNetWrapper() {
    }
}
