// Stand-in for the TTNet wrapper's TtnetWrapper (not served by any registry): where the app gets
// its clients (instance and INSTANCE are the same object): the frame client for plain requests,
// the service creator (also apiFactory, serviceFactory, getApiClient) for annotated services.
package com.bytedance.ttnet_wrapper;

import com.bytedance.ttnet_wrapper.apiclient.client.TtnetApiClient;
import com.bytedance.ttnet_wrapper.apiclient.frame.FrameApiClient;
import com.bytedance.ttnet_wrapper.apiclient.service.ServiceCreator;

public class TtnetWrapper {
    public static final TtnetWrapper instance = new TtnetWrapper();
    public static final TtnetWrapper INSTANCE = instance;

    private final FrameApiClient frameClient = new FrameApiClient();
    private final TtnetApiClient apiClient = new TtnetApiClient();

    protected TtnetWrapper() {
    }

    public FrameApiClient getFrameClient() {
        return frameClient;
    }

    public ServiceCreator getServiceCreator() {
        return apiClient;
    }

    public TtnetApiClient getApiClient() {
        return apiClient;
    }

    public ServiceCreator getApiFactory() {
        return apiClient;
    }

    public ServiceCreator apiFactory() {
        return apiClient;
    }

    public ServiceCreator serviceFactory() {
        return apiClient;
    }
}
