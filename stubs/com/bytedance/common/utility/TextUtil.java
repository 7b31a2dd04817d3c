// Stand-in for the common utility library's TextUtil (not served by any registry).
package com.bytedance.common.utility;

public class TextUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
