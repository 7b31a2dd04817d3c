// Stand-in for the push SDK (not served by any registry): the interface of a push
// channel's adapter, which the SDK asks to register the app on its channel. Only the member that
// the app's adapters implement is here; nothing in this stand-in registers or delivers pushes.
package com.ss.android.push;

import android.content.Context;

public interface PushAdapter {
    void registerPush(Context context, int channel);
}
