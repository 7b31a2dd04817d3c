package com.ss.android.application.social.account.manager;

import android.content.Context;

import com.ss.android.application.social.account.component.AccountComponent;

/**
 * Extends AccountComponent with the reports of a profile edit: the result ("success" or "fail")
 * of saving the profile and of updating it, each with the server's answer.
 */
public interface AccountLoginService extends AccountComponent {

    void logSaveResult(Context context, String result, String response);

    void logUpdateResult(Context context, String result, String response);
}
