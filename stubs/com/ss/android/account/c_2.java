// Stand-in for the account SDK's configuration holder (outside code, served by no registry), kept
// under the name its caller uses: a(config) keeps the configuration that the app hands the SDK,
// a() gives it back (null until it was set).
package com.ss.android.account;

import com.ss.android.h;

public final class c_2 {
    private static volatile h config;

    private c_2() {
    }

    public static h a() {
        return config;
    }

    public static void a(h value) {
        config = value;
    }
}
