// Stand-in for Play Core's SplitCompat under its obfuscated name a (not served by any registry):
// a(context) loads the installed splits' code and assets into the context; there are none here.
package com.google.android.play.core.splitcompat;

import android.content.Context;

public final class a_2 {
    private a_2() {
    }

    public static boolean a(Context context) {
        return SplitCompat.b(context);
    }
}
