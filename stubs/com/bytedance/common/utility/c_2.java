// Stand-in for the common utility digest helper under its obfuscated name c (not served
// by any registry): b(text) is the MD5 of the text in hexadecimal, used as a cache file name.
package com.bytedance.common.utility;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class c_2 {
    public static String b(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return ByteArrayEncoder.encode(digest, 0, digest.length);
        } catch (Exception e) {
            return null;
        }
    }
}
