// Stand-in for the Retrofit fork's mime.TypedOutput under its obfuscated name d.h (not
// served by any registry): a request body; a() mime type, b() length (-1 unknown), a(out) writes it.
package com.bytedance.retrofit2.d;

import java.io.IOException;
import java.io.OutputStream;

public interface h {
    String a();

    long b();

    void a(OutputStream out) throws IOException;
}
