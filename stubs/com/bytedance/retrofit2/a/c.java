// Stand-in for the Retrofit fork's client.Request under its obfuscated name a.c (not
// served by any registry): a() method, b() url, c() headers, d() body, a(name) first header of that
// name, a(extraInfo) sets the extra info, i() a builder from it (a_2: a(url), a(headers),
// a(method, body), a() builds).
package com.bytedance.retrofit2.a;

import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.d.h;

import java.util.ArrayList;
import java.util.List;

public class c extends Request {

    public c(Request.Builder builder) {
        super(builder);
    }

    public String a() {
        return getMethod();
    }

    public String b() {
        return getUrl();
    }

    public List<b> c() {
        return new ArrayList<>(headers);
    }

    public h d() {
        return getBody();
    }

    public b a(String name) {
        for (b header : headers) {
            if (header.getName().equalsIgnoreCase(name)) {
                return header;
            }
        }
        return null;
    }

    public void a(Object extraInfo) {
        setExtraInfo(extraInfo);
    }

    public Object e() {
        return getExtraInfo();
    }

    public a_2 i() {
        return new a_2(this);
    }

    public static class a_2 extends Request.Builder {
        public a_2() {
        }

        public a_2(c request) {
            super(request);
        }

        public a_2 a(String url) {
            url(url);
            return this;
        }

        public a_2 a(List<b> headers) {
            headers(headers);
            return this;
        }

        public a_2 a(String method, h body) {
            method(method, body);
            return this;
        }

        public c a() {
            return (c) build();
        }
    }
}
