// Stand-in for the Retrofit fork's mime.TypedInput under its obfuscated name d.g (not
// served by any registry): a response body; a() mime type, b() length, k_() its stream.
package com.bytedance.retrofit2.d;

import java.io.IOException;
import java.io.InputStream;

public interface g {
    String a();

    long b();

    InputStream k_() throws IOException;
}
