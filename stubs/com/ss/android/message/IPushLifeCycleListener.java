// Stand-in for the push SDK (not served by any registry): what the SDK's notify service tells the
// app about its own life (created, started with an intent, destroyed). No service calls it here.
package com.ss.android.message;

import android.content.Context;
import android.content.Intent;

public interface IPushLifeCycleListener {
    void onNotifyServiceCreate(Context context);

    void onNotifyServiceStart(Intent intent);

    void onNotifyDestroy();
}
