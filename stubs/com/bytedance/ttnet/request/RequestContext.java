// Stand-in for the TTNet library's request.RequestContext (not served by any registry): what the
// caller attaches to a request (its extra info); index and httpIndex count its attempts, the
// others are the request's own retry count and timeouts (ms).
package com.bytedance.ttnet.request;

public class RequestContext {
    public int index;
    public int httpIndex;
    public int retryCount;
    public int connectTimeout;
    public int socketConnectTimeout;
    public int readTimeout;
}
