/*
 * Push adapter for channel 3. Registering only logs, and unregistering asks GoogleCloudMessaging
 * to drop the registration. A handler message whose what is MSG_WHAT_SENT_TOKEN records whether
 * the token upload succeeded, as a boolean under key_gcm_token_sent in the default preferences.
 * SSInstanceIDListenerService writes the same key.
 */
package com.jalnelin;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.preference.PreferenceManager;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.framework.handler.MsgHandlerCallback;
import com.ss.android.push.PushAdapter;
import com.ss.android.utils.kit.Logger;

public class GCMPushAdapter implements PushAdapter, MsgHandlerCallback {
    public static final String TAG = "GCM";

    /**
     * Value of Message.what for a token-upload result. The outcome travels in arg1 as
     * MSG_SENT_TOKEN_FAIL or MSG_SENT_TOKEN_SUCCESS, the two values uploadGcmToken returns.
     */
    public static final int MSG_WHAT_SENT_TOKEN = 1;
    public static final int MSG_SENT_TOKEN_FAIL = 10;
    public static final int MSG_SENT_TOKEN_SUCCESS = 11;

    /**
     * Loaded on the first handled result and reused after that.
     */
    private SharedPreferences mSP;
    final MessageHandler mHandler = new MessageHandler(this);

    @Override
    public void registerPush(Context context, int channel) {
        // channel 3 is the GCM push channel
        if (channel == 3 && context != null) {
            if (Logger.isDebug()) {
                Logger.d("GCMPush", "registerGCMPush");
            }
        }
    }

    /**
     * Takes and ignores the alias on every channel.
     */
    public void setAlias(Context context, String alias, int channel){

    }

    public void unregisterPush(Context context, int channel) {
        if (channel == 3 && context != null) {
            if (Logger.isDebug()) {
                Logger.d("GCMPush", "unregisterGCMPush");
            }
            // Any exception from unregister is printed and swallowed, so the caller gets no sign
            // that unregistering failed.
            try {
                GoogleCloudMessaging.getInstance(context.getApplicationContext()).unregister();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void handleMsg(Message msg) {
        // Any other what value is ignored. The single case needs no break because nothing follows
        // it.
        switch (msg.what) {
            case MSG_WHAT_SENT_TOKEN:
                handleSentTokenResult(msg);
        }
    }

    /**
     * Only MSG_SENT_TOKEN_SUCCESS in arg1 counts as success; any other value, MSG_SENT_TOKEN_FAIL
     * included, stores false under key_gcm_token_sent in the app's default preferences.
     */
    private void handleSentTokenResult(Message msg) {
        boolean success = false;
        switch (msg.arg1) {
            case MSG_SENT_TOKEN_SUCCESS:
                success = true;
                break;
        }
        Logger.d(TAG, "Send GCM toekn " + (success ? "success" : "fail"));
        // Resolved through the application instance the first time it is needed, not at
        // construction.
        if (mSP == null) {
            mSP = PreferenceManager.getDefaultSharedPreferences(BaseApplication.getInstance());
        }
        mSP.edit().putBoolean("key_gcm_token_sent", success).apply();
    }
}
