// Stand-in for the TTNet library's request.BaseHttpRequestInfo (not served by any registry): facts
// about one finished request, handed to the api monitor.
package com.bytedance.ttnet.request;

public class BaseHttpRequestInfo {
    public String url;
    public String remoteIp;
    public Object reqContext;
    public boolean downloadFile;
    public long responseSize;
    public long requestStart;
    public long requestEnd;
}
