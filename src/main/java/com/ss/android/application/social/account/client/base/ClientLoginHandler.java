package com.ss.android.application.social.account.client.base;

import android.content.Context;

/**
 * Client login handler.
 */

public interface ClientLoginHandler {
    /**
     * Sets up the client of the given platform.
     */
    void bindPlatform(Context activity, String platform);
}
