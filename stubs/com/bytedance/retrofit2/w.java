// Stand-in for the Retrofit fork's SsResponse/Response<T> under its obfuscated name w
// (not served by any registry): a() raw response, b() status, c() headers, d() isSuccessful,
// e() body, f() error body; w.a(body, raw) a success, w.a(errorBody, raw) an error.
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.a.b;
import com.bytedance.retrofit2.d.g;

import java.util.List;

public class w<T> extends Response<T> {

    protected w(com.bytedance.retrofit2.client.Response raw, T body, g errorBody) {
        super(raw, body, errorBody);
    }

    public static <T> w<T> a(T body, com.bytedance.retrofit2.client.Response raw) {
        return new w<>(raw, body, null);
    }

    public static <T> w<T> a(g errorBody, com.bytedance.retrofit2.client.Response raw) {
        return new w<>(raw, null, errorBody);
    }

    public com.bytedance.retrofit2.client.Response a() {
        return raw();
    }

    public int b() {
        return code();
    }

    public List<b> c() {
        return raw.getHeaders();
    }

    public boolean d() {
        return isSuccessful();
    }

    public T e() {
        return body();
    }

    public g f() {
        return errorBody();
    }
}
