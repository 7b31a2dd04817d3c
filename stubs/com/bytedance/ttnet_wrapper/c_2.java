// Stand-in for the TTNet wrapper's entry point under its obfuscated name c (not served by any
// registry): c_2.a is the wrapper; f() its service creator, b() whether requests can be sent.
package com.bytedance.ttnet_wrapper;

import com.bytedance.ttnet_wrapper.apiclient.service.ServiceCreator;

public final class c_2 {
    public static final c_2 a = new c_2();

    private c_2() {
    }

    public ServiceCreator f() {
        return TtnetWrapper.instance.getServiceCreator();
    }

    public boolean b() {
        return TtnetWrapper.instance.getServiceCreator().isAvailable();
    }
}
