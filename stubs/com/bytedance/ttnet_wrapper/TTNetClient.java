// Stand-in for the TTNet wrapper's entry point under the name TTNetClient (not served by any
// registry): getServiceCreator() as TtnetWrapper's.
package com.bytedance.ttnet_wrapper;

import com.bytedance.ttnet_wrapper.apiclient.service.ServiceCreator;

public final class TTNetClient {
    private TTNetClient() {
    }

    public static ServiceCreator getServiceCreator() {
        return TtnetWrapper.instance.getServiceCreator();
    }
}
