// Stand-in for the TTNet wrapper's request helpers under their obfuscated name d.c (not served by
// any registry): a(request) is a changeable copy of its headers; a(body) the body gzip-compressed.
package com.bytedance.ttnet_wrapper.d;

import com.bytedance.retrofit2.a.b;
import com.bytedance.retrofit2.d.h;
import com.bytedance.retrofit2.mime.TypedByteArray;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

public final class c {
    private c() {
    }

    public static List<b> a(com.bytedance.retrofit2.a.c request) {
        return request == null ? new ArrayList<b>() : new ArrayList<>(request.c());
    }

    public static h a(h body) {
        if (body == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
                body.a(gzip);
            }
            return new TypedByteArray(body.a(), bytes.toByteArray());
        } catch (IOException e) {
            return body;
        }
    }
}
