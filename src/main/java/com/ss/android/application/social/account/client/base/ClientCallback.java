package com.ss.android.application.social.account.client.base;

import android.content.Context;

/**
 * Basic callbacks on the lifecycle of account client.
 */
public interface ClientCallback {
    /**
     * Called when the user logs out; should release this platform's login state.
     */
    void onLogout();

    /**
     * Called once to set the client up with a context.
     */
    void onInit(Context context);
}
