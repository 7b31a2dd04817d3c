/*
 * Reacts to a token refresh by first clearing key_gcm_token_sent and then uploading the new token
 * on a background thread. Results that reach handleMsg set the flag to true only on success, so a
 * pending or failed upload leaves it false.
 */
package com.jalnelin;

import android.os.Message;
import android.preference.PreferenceManager;

import com.google.android.gms.iid.InstanceIDListenerService;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.framework.handler.MsgHandlerCallback;
import com.ss.android.utils.kit.Logger;

/**
 * Listens for GCM token refreshes and uploads the new token.
 */

public class SSInstanceIDListenerService extends InstanceIDListenerService implements MsgHandlerCallback {

    private MessageHandler mHandler = new MessageHandler(this);

    /**
     * Marks the token as not sent and uploads the refreshed token.
     */
    @Override
    public void onTokenRefresh() {
        Logger.d("GCM", "GCM Token Refresh");
        // The flag is cleared before the upload starts, so a true left over from an older token
        // cannot survive the refresh.
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .edit().putBoolean("key_gcm_token_sent", false).apply();
        new SendGCMTokenThread(getApplicationContext()).start();
    }

    @Override
    public void handleMsg(Message msg) {
        // Only arg1 is checked, so any message whose arg1 carries a send result is handled,
        // whatever its what.
        switch (msg.arg1) {
            case GCMPushAdapter.MSG_SENT_TOKEN_SUCCESS:
            case GCMPushAdapter.MSG_SENT_TOKEN_FAIL:
                handleSentTokenResult(msg.arg1 == GCMPushAdapter.MSG_SENT_TOKEN_SUCCESS);
        }
    }

    private void handleSentTokenResult(boolean success) {
        // A failure writes nothing, because onTokenRefresh already stored false.
        if (success) {
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                    .edit().putBoolean("key_gcm_token_sent", true).apply();
        }
    }
}
