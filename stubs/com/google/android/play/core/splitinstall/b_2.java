// Stand-in for Play Core's SplitInstallManagerFactory under its obfuscated name b (not served by
// any registry): a(context) is create(context).
package com.google.android.play.core.splitinstall;

import android.content.Context;

public final class b_2 {
    private b_2() {
    }

    public static SplitInstallManager a(Context context) {
        return SplitInstallManagerFactory.create(context);
    }
}
