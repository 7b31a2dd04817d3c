// Stand-in for the phone-client SDK's recommendation switch under its obfuscated name a.a.a.b (not
// served by any registry): with no phone-client service here, the contact recommendation is
// neither checked (field a) nor shown (a()).
package com.c.a.a.a;

public final class b {
    public static volatile boolean a;

    private b() {
    }

    public static boolean a() {
        return false;
    }
}
