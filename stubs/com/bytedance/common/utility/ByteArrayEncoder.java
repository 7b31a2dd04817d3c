// Stand-in for the common utility library's ByteArrayEncoder (not served by any
// registry): lower-case hexadecimal of a range of bytes.
package com.bytedance.common.utility;

public class ByteArrayEncoder {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static String encode(byte[] bytes, int offset, int length) {
        if (bytes == null || offset < 0 || length < 0 || offset + length > bytes.length) {
            throw new IllegalArgumentException("bad range");
        }
        char[] out = new char[length * 2];
        for (int i = 0; i < length; i++) {
            int b = bytes[offset + i] & 0xff;
            out[i * 2] = HEX[b >>> 4];
            out[i * 2 + 1] = HEX[b & 0x0f];
        }
        return new String(out);
    }
}
