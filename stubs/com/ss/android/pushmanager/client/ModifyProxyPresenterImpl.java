// Stand-in for the push SDK (not served by any registry), under the name the app imports: the
// SDK's switch for its push module. It keeps the switch in the SDK's own preferences; no push
// module is started or stopped here.
package com.ss.android.pushmanager.client;

import android.content.Context;

public class ModifyProxyPresenterImpl {
    private static final ModifyProxyPresenterImpl INSTANCE = new ModifyProxyPresenterImpl();
    private static final String PREFS = "push_client_settings";

    public static ModifyProxyPresenterImpl getInstance() {
        return INSTANCE;
    }

    public void setEnabled(Context context, boolean enabled) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("push_module_enabled", enabled).apply();
    }

    public boolean isEnabled(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("push_module_enabled", true);
    }
}
