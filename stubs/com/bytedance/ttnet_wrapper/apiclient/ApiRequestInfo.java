// Stand-in for the TTNet wrapper's apiclient.ApiRequestInfo (not served by any registry): the
// facts about one finished request that the api monitor reads.
package com.bytedance.ttnet_wrapper.apiclient;

import com.bytedance.ttnet.request.RequestContext;

public interface ApiRequestInfo {
    String getRemoteIp();

    RequestContext getRequestContext();

    boolean isDownloadFile();

    long getResponseSize();
}
