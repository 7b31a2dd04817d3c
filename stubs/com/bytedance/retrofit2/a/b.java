// Stand-in for the Retrofit fork's client.Header under its obfuscated name a.b (not
// served by any registry).
package com.bytedance.retrofit2.a;

import com.bytedance.retrofit2.client.Header;

public class b extends Header {
    public b(String name, String value) {
        super(name, value);
    }

    static b of(Header header) {
        return header instanceof b ? (b) header : new b(header.getName(), header.getValue());
    }
}
