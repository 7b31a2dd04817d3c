/*
 * Sends the unbind request for one user id on an AbsApiThread and reports the outcome as a message
 * on the caller's Handler. The URL from NetworkHelper.getUnbindUrl goes through
 * TokenCodecDelegate.encodeValue, and the returned text is read as JSON. After the request the
 * thread posts one message, 1019 or 1020, with the user id as obj.
 */
package com.ss.android.application.social.account.delegate.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ss.android.network.api.AbsApiThread;
import com.ss.android.network.utils.NetworkErrorUtils;
import com.ss.android.utils.kit.Logger;

import org.json.JSONObject;

public class UnbindAccountThread extends AbsApiThread {

    Context appContext;
    Handler callbackHandler;
    String userId;

    public UnbindAccountThread(final Context comContext, Handler handler, final String uid) {
        // Only the application context is kept. comContext must not be null, since
        // getApplicationContext is called on it here.
        appContext = comContext.getApplicationContext();
        callbackHandler = handler;
        userId = uid;
    }

    @Override
    public void run() {
        boolean success = false;
        // Stays ERROR_UNKNOWN when the answer is empty, or when it fails without the disconnect
        // mark.
        int errorCode = NetworkErrorUtils.ERROR_UNKNOWN;
        try {
            String api = NetworkHelper.getInstance().getUnbindUrl(userId);
            Logger.debug("UnbindThread", "logout " + api);
            String response = TokenCodecDelegate.getInstance().encodeValue(api);
            if (response != null && response.length() != 0) {
                JSONObject json = new JSONObject(response);
                // Session expiry is checked before success, so an answer flagged as expired gets
                // 105 even if isApiSuccess would pass it.
                if (isSessionExpired(json)) {
                    errorCode = 105;
                } else if (isApiSuccess(json)) {
                    success = true;
                } else {
                    if (AbsApiThread.isDisconnectLastConnectError(json)) {
                        errorCode = 22;
                    }
                    Logger.warn("UnbindThread", "unbind fail: " + response);
                }

            }
        } catch (Throwable ee) {
            // Any throwable, such as a JSON parse error or one from the codec, is turned into an
            // error code by NetworkErrorUtils using the kept context.
            errorCode = NetworkErrorUtils.getErrorCode(appContext, ee);
        }
        // 1019 reports success; 1020 reports failure with the error code in arg1
        Message response;
        if (success) {
            response = callbackHandler.obtainMessage(
                    1019, this.userId);
            callbackHandler.sendMessage(response);
        } else {
            response = callbackHandler.obtainMessage(
                    1020, this.userId);
            // arg1 carries the error code only on the failure message.
            response.arg1 = errorCode;
            callbackHandler.sendMessage(response);
        }
    }
}
