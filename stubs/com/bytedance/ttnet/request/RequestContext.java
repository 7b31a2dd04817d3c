// Stand-in for the TTNet library's request.RequestContext (not served by any registry): what the
// caller attaches to a request (its extra info); index and httpIndex count its attempts.
package com.bytedance.ttnet.request;

public class RequestContext {
    public int index;
    public int httpIndex;
}
