// Stand-in for the Retrofit fork's Response<T> (not served by any registry): the raw
// response and the converted body of a call. Every response is a w, the same class under its
// obfuscated name.
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.d.g;

import java.util.ArrayList;
import java.util.List;

public class Response<T> {
    protected final com.bytedance.retrofit2.client.Response raw;
    protected final T body;
    protected final g errorBody;

    protected Response(com.bytedance.retrofit2.client.Response raw, T body, g errorBody) {
        this.raw = raw;
        this.body = body;
        this.errorBody = errorBody;
    }

    public com.bytedance.retrofit2.client.Response raw() {
        return raw;
    }

    public int code() {
        return raw.getStatus();
    }

    public boolean isSuccessful() {
        return raw.getStatus() >= 200 && raw.getStatus() < 300;
    }

    public List<Header> getHeaders() {
        return new ArrayList<Header>(raw.getHeaders());
    }

    public T body() {
        return body;
    }

    public g errorBody() {
        return errorBody;
    }
}
