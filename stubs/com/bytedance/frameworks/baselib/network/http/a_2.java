// Stand-in for the network base library's request-metrics holder under its obfuscated
// name a_2 (not served by any registry): the fields of one request's timing and outcome that an
// api client fills (a remote address, c..t times and sizes, i a count, p/z flags, v a sample rate,
// w a status, x a message, y extra json), and the same request's phase times under the names that
// the app's OkHttp event listener writes; T is the native request info.
package com.bytedance.frameworks.baselib.network.http;

import org.json.JSONObject;

public abstract class a_2<T> {
    public String a;
    public long c;
    public long e;
    public long f;
    public long g;
    public long h;
    public int i;
    public long j;
    public long k;
    public long l;
    public long m;
    public long o;
    public boolean p;
    public long q;
    public long r;
    public long s;
    public long t;
    public int v;
    public int w;
    public String x;
    public JSONObject y;
    public boolean z;
    public long startTime = -1L;
    public long callStartTime = -1L;
    public long dnsDuration = -1L;
    public long connectDuration = -1L;
    public long sslDuration = -1L;
    public long sendDuration = -1L;
    public long ttfbMs = -1L;
    public long receiveDuration = -1L;
    public long totalDuration = -1L;
    public long requestBodyEndTime = -1L;
    public long requestBodySize = -1L;
    public long responseHeadersEndTime = -1L;
    public long responseBodyEndTime = -1L;
    public long responseBodySize = -1L;
}
