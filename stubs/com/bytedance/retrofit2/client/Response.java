// Stand-in for the Retrofit fork's raw client.Response (not served by any registry):
// url, status, reason, headers and body of one HTTP response; a(name) is a header, b() the
// reason, c() the headers, d() the body.
package com.bytedance.retrofit2.client;

import com.bytedance.retrofit2.a.b;
import com.bytedance.retrofit2.d.g;

import java.util.ArrayList;
import java.util.List;

public class Response {
    private final String url;
    private final int status;
    private final String reason;
    private final List<b> headers;
    private final g body;

    public Response(String url, int status, String reason, List<b> headers, g body) {
        this.url = url;
        this.status = status;
        this.reason = reason;
        this.headers = headers == null ? new ArrayList<b>() : headers;
        this.body = body;
    }

    public String getUrl() {
        return url;
    }

    public int getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }

    public List<b> getHeaders() {
        return headers;
    }

    public g getBody() {
        return body;
    }

    public b a(String name) {
        for (b header : headers) {
            if (header.getName().equalsIgnoreCase(name)) {
                return header;
            }
        }
        return null;
    }

    public String b() {
        return reason;
    }

    public List<b> c() {
        return headers;
    }

    public g d() {
        return body;
    }
}
