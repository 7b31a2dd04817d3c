// Stand-in for the TTNet wrapper's apiclient.DefaultApiRequestInfo (not served by any registry):
// ApiRequestInfo read from a BaseHttpRequestInfo.
package com.bytedance.ttnet_wrapper.apiclient;

import com.bytedance.ttnet.request.BaseHttpRequestInfo;
import com.bytedance.ttnet.request.RequestContext;

public class DefaultApiRequestInfo implements ApiRequestInfo {
    private final BaseHttpRequestInfo info;

    public DefaultApiRequestInfo(BaseHttpRequestInfo info) {
        this.info = info == null ? new BaseHttpRequestInfo() : info;
    }

    @Override
    public String getRemoteIp() {
        return info.remoteIp;
    }

    @Override
    public RequestContext getRequestContext() {
        return info.reqContext instanceof RequestContext ? (RequestContext) info.reqContext : null;
    }

    @Override
    public boolean isDownloadFile() {
        return info.downloadFile;
    }

    @Override
    public long getResponseSize() {
        return info.responseSize;
    }
}
