// Part of the stand-in for the Retrofit fork (not served by any registry): a body held
// as bytes, usable as request body (d.h) and response body (d.g).
package com.bytedance.retrofit2.mime;

import com.bytedance.retrofit2.d.g;
import com.bytedance.retrofit2.d.h;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class TypedByteArray implements g, h {
    private final String mimeType;
    private final byte[] bytes;

    public TypedByteArray(String mimeType, byte[] bytes) {
        this.mimeType = mimeType == null ? "application/octet-stream" : mimeType;
        this.bytes = bytes == null ? new byte[0] : bytes;
    }

    public static TypedByteArray ofString(String mimeType, String text) {
        return new TypedByteArray(mimeType, text == null ? null : text.getBytes(StandardCharsets.UTF_8));
    }

    public byte[] getBytes() {
        return bytes;
    }

    @Override
    public String a() {
        return mimeType;
    }

    @Override
    public long b() {
        return bytes.length;
    }

    @Override
    public void a(OutputStream out) throws IOException {
        out.write(bytes);
    }

    @Override
    public InputStream k_() {
        return new ByteArrayInputStream(bytes);
    }

    @Override
    public String toString() {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
