// Stand-in for the helper that starts the bundled third-party SDKs once the app has launched (not
// served by any registry). No such SDK is present, so there is nothing to start.
package com.ss.android.utils.sdk;

import android.app.Application;

public final class SdkHelper {
    private SdkHelper() {
    }

    public static void init(Application application) {
    }
}
