package com.ss.android.application.social.account.client.base;

import android.content.Context;

/**
 * Client login handler.
 */

public interface ClientLoginHandler {
    /**
     * Asks for a token for the given server client id.
     */
    void requestToken(Context activity, String serverClientId);
}
