// Stand-in for the Retrofit fork's client.Request (not served by any registry): method,
// url, headers, body and the caller's extra info (a RequestContext) of one request. Every request
// is an a.c, the same class under its obfuscated name.
package com.bytedance.retrofit2.client;

import com.bytedance.retrofit2.a.c;
import com.bytedance.retrofit2.d.h;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Request {
    protected final String method;
    protected final String url;
    protected final List<com.bytedance.retrofit2.a.b> headers;
    protected final h body;
    protected Object extraInfo;

    protected Request(Builder builder) {
        this.method = builder.method;
        this.url = builder.url;
        this.headers = Collections.unmodifiableList(new ArrayList<>(builder.headers));
        this.body = builder.body;
        this.extraInfo = builder.extraInfo;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public List<Header> getHeaders() {
        return new ArrayList<Header>(headers);
    }

    public Header getFirstHeader(String name) {
        for (Header header : headers) {
            if (header.getName().equalsIgnoreCase(name)) {
                return header;
            }
        }
        return null;
    }

    public h getBody() {
        return body;
    }

    public Object getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(Object extraInfo) {
        this.extraInfo = extraInfo;
    }

    public Builder newBuilder() {
        return new c.a_2((c) this);
    }

    public static class Builder {
        protected String method = "GET";
        protected String url;
        protected final List<com.bytedance.retrofit2.a.b> headers = new ArrayList<>();
        protected h body;
        protected Object extraInfo;

        public Builder() {
        }

        protected Builder(Request request) {
            method = request.method;
            url = request.url;
            headers.addAll(request.headers);
            body = request.body;
            extraInfo = request.extraInfo;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder method(String method, h body) {
            this.method = method;
            this.body = body;
            return this;
        }

        public Builder headers(List<? extends Header> headers) {
            this.headers.clear();
            if (headers != null) {
                for (Header header : headers) {
                    this.headers.add(header instanceof com.bytedance.retrofit2.a.b
                            ? (com.bytedance.retrofit2.a.b) header
                            : new com.bytedance.retrofit2.a.b(header.getName(), header.getValue()));
                }
            }
            return this;
        }

        public Builder extraInfo(Object extraInfo) {
            this.extraInfo = extraInfo;
            return this;
        }

        public Request build() {
            if (url == null) {
                throw new IllegalStateException("url == null");
            }
            return new c(this);
        }
    }
}
