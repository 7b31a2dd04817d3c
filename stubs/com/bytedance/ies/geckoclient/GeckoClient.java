// Stand-in for the IES Gecko client (not served by any registry): it asks the package server for
// new versions of the given channels and unpacks them into the offline folder. No package server
// is reachable here, so a check finds nothing new and the folder stays as it is.
package com.bytedance.ies.geckoclient;

import android.content.Context;

import java.util.Collection;

public final class GeckoClient {
    private GeckoClient() {
    }

    public static void checkUpdate(Context context, String offlineDir, Collection<String> channels) {
    }
}
