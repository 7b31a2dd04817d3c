// Stand-in for the push SDK (not served by any registry): what the SDK asks about the app when it
// starts in the app process (MessageAppManager.initOnApplication).
package com.ss.android.pushmanager;

import android.content.Context;

public interface AppInfoProvider {
    Context getContext();

    String getAppName();

    int getAid();

    String getTweakedChannel();

    String getVersion();

    int getVersionCode();
}
