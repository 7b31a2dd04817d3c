/*
 * Signs in with an e-mail address and a password on a thread of its own. The form and the e-mail
 * login url go to TokenCodecDelegate.signParams, and its result is read as the server's JSON
 * answer. The outcome is then reported twice: first to the LoginListener as a flag and a code,
 * then to the AccountCallback.
 */
package com.ss.android.application.social.account.client.email.view;

import android.content.Context;
import android.text.TextUtils;

import com.ss.android.application.social.account.business.model.AccountInfo;
import com.ss.android.application.social.account.business.model.UserInfoFetcher;
import com.ss.android.application.social.account.business.model.callback.AccountCallback;
import com.ss.android.application.social.account.delegate.network.NetworkHelper;
import com.ss.android.application.social.account.delegate.network.TokenCodecDelegate;
import com.ss.android.network.api.AbsApiThread;
import com.ss.android.network.utils.NetworkErrorUtils;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Signs in with an e-mail address and its password on its own thread; the callback hears onSuccess
 * with the user or onFailure with the server's error code.
 */
public class EmailAuthTask extends Thread {
    private final Context context;
    private final String email;
    private final String password;
    private final EmailLoginView.LoginListener listener;
    private final AccountCallback callback;

    public EmailAuthTask(Context context, String email, String password, EmailLoginView.LoginListener listener,
                         AccountCallback callback) {
        super("EmailAuthTask");
        // Holds the application context, not the caller's, since this thread may outlive the
        // screen that started it.
        this.context = context.getApplicationContext();
        this.email = email;
        this.password = password;
        this.listener = listener;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Stays ERROR_NO_ANSWER when the answer is empty, or when a failed answer has no
        // error_code.
        int errorCode = UserInfoFetcher.ERROR_NO_ANSWER;
        AccountInfo info = null;
        try {
            Map<String, String> form = new LinkedHashMap<>();
            form.put("email", email);
            form.put("password", password);
            // The LinkedHashMap keeps email ahead of password in the form.
            String answer = TokenCodecDelegate.getInstance().signParams(NetworkHelper.getInstance().getEmailLoginUrl(), form);
            if (!TextUtils.isEmpty(answer)) {
                JSONObject json = new JSONObject(answer);
                if (AbsApiThread.isApiSuccess(json)) {
                    // If parsing yields null, the run still ends as a failure with the starting
                    // error code.
                    info = UserInfoFetcher.parseAccountInfo(json.optJSONObject("data"));
                } else {
                    JSONObject data = json.optJSONObject("data");
                    // For example, {"data":{"error_code":1009}} gives 1009, while a failed answer
                    // without data keeps ERROR_NO_ANSWER.
                    errorCode = data != null ? data.optInt("error_code", errorCode) : errorCode;
                }
            }
        } catch (Throwable t) {
            // Any throw, including unreadable JSON, is mapped to a network error code for the
            // context.
            errorCode = NetworkErrorUtils.INSTANCE.getErrorCode(context, t);
        }
        if (listener != null) {
            // On success the listener is given code 0, and it hears the result before the callback
            // does.
            listener.onLoginResult(info != null, info != null ? 0 : errorCode);
        }
        if (callback == null) {
            return;
        }
        if (info != null) {
            callback.onSuccess(info, 0, 0);
        } else {
            callback.onFailure(errorCode, 0);
        }
    }
}
