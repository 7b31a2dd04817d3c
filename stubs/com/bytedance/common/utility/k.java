// Stand-in for the common utility StringUtils under its obfuscated name k (not served by
// any registry): a(s) is isEmpty, a(x, y) is equal.
package com.bytedance.common.utility;

public final class k {
    public static boolean a(String s) {
        return StringUtils.isEmpty(s);
    }

    public static boolean a(String a, String b) {
        return StringUtils.equal(a, b);
    }
}
