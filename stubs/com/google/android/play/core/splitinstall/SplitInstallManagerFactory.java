// Stand-in for Play Core's SplitInstallManagerFactory (not served by any registry): the one
// manager of the process (see SplitInstallManager).
package com.google.android.play.core.splitinstall;

import android.content.Context;

public class SplitInstallManagerFactory {
    private static final SplitInstallManager MANAGER = new SplitInstallManager();

    public static SplitInstallManager create(Context context) {
        return MANAGER;
    }
}
