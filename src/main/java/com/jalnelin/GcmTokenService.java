package com.jalnelin;

import android.content.Context;
import android.preference.PreferenceManager;

import com.bytedance.i18n.business.framework.push.service.PushResetService;
import com.bytedance.i18n.business.framework.push.service.PushTokenService;
import com.ss.android.application.app.core.BaseApplication;

/**
 * The push token as the app keeps it: whether it reached the server is marked in the default preferences
 * (key_gcm_token_sent, as the token listener marks it); a reset (also the push reset after a language switch)
 * forgets it, so that the next refresh sends the token again.
 */
public class GcmTokenService extends GcmTokenUtils implements PushTokenService, PushResetService {
    private static final String KEY_TOKEN_SENT = "key_gcm_token_sent";

    @Override
    public void reset() {
        PreferenceManager.getDefaultSharedPreferences(BaseApplication.getInstance())
                .edit().putBoolean(KEY_TOKEN_SENT, false).apply();
    }

    /**
     * Sends the token unless it was sent already (force sends it anyway), trying up to retryCount times; answers
     * GCMPushAdapter's MSG_SENT_TOKEN_SUCCESS or MSG_SENT_TOKEN_FAIL.
     */
    @Override
    public int refreshToken(Context context, int retryCount, boolean force) {
        if (!force && PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_TOKEN_SENT, false)) {
            return GCMPushAdapter.MSG_SENT_TOKEN_SUCCESS;
        }
        int result = GCMPushAdapter.MSG_SENT_TOKEN_FAIL;
        for (int i = 0; i < Math.max(1, retryCount) && result != GCMPushAdapter.MSG_SENT_TOKEN_SUCCESS; i++) {
            result = SendGCMTokenThread.uploadGcmToken(context);
        }
        if (result == GCMPushAdapter.MSG_SENT_TOKEN_SUCCESS) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_TOKEN_SENT, true).apply();
        }
        return result;
    }
}
