/*
 * Declares the account requests: sign-in by platform, name or e-mail, platform authorization,
 * account refresh, binding and unbinding, password reset, account info and logout. Each takes a
 * Context and reports through a callback or an SDK flow-task object such as LoginTaskBase,
 * QueryTaskBase or OneLoginGsmaTask. Only getLoginStatus hands back a value directly.
 */
package com.ss.android.application.social.account.business.model;

import android.content.Context;

import com.bytedance.sdk.account.flow.task.LoginTaskBase;
import com.bytedance.sdk.account.flow.task.ModifyTaskBase;
import com.bytedance.sdk.account.flow.task.OneLoginGsmaTask;
import com.bytedance.sdk.account.flow.task.QueryTaskBase;
import com.bytedance.sdk.account.flow.task.RegisterTaskBase;
import com.bytedance.sdk.account.flow.task.ShareTaskBase;
import com.ss.android.application.social.account.business.model.callback.LoginCallback;
import com.ss.android.application.social.account.business.model.callback.AccountCallback;
import com.ss.android.application.social.account.client.email.view.EmailLoginView;
import com.ss.android.framework.statistic.helper.EventParamHelper;

public interface AccountRequestApi {

    void registerAccountListener(Context context, LoginCallback callback);

    /**
     * Besides the AccountCallback, this takes an EventParamHelper and a run of statistics fields:
     * step, result type, error message, passport and other error codes.
     */
    void login(Context activity, EventParamHelper statisticHelper, int step, String type,
                           String platform, String source, String resultType, String errorMsg,
                           int passportErrCode, String exception, int errorCode, String description,
                           AccountCallback requestCallback);

    void loginWithName(Context activity, EventParamHelper statisticHelper, String registerType,
                              int activeCount, String position, String stage, String type, String platform,
                              String source, int errCode, String description, int retryCount,
                              String staticParams, AccountCallback callback);

    void authorizePlatform(Context activity, EventParamHelper statisticHelper, String account, String code,
                          String source, int activeCount, String staticParams, AccountCallback callback);

    void refreshAccount(Context context, String account, int activeCount, int certificationReason,
                        Boolean isResend, AccountCallback callback);

    void handleSignInResult(Context activity, String platform, OneLoginGsmaTask signCallback);

    void unbind(Context context, String platform, LoginCallback callback);

    void requestBindAccount(Context context, String platform, String location,
                            int userToken, int defaultTarget, QueryTaskBase callback);

    void requestLogin(Context context, String platform, String location, LoginTaskBase flag);

    /**
     * Takes an EmailLoginView.LoginListener in addition to the AccountCallback, which comes last.
     */
    void loginWithEmail(Context applicationContext, String email,
                           String password, EmailLoginView.LoginListener certificationId, AccountCallback callback);

    void requestPasswordReset(Context context, String action, String flag,
                              String userToken, ShareTaskBase callback2);

    /**
     * Reports through a ModifyTaskBase, whatever its parameter name suggests.
     */
    void requestAccountInfo(Context context, String uid, String name, String sessionSig, ModifyTaskBase pwdChargeTimestamp);

    /**
     * Reports through a RegisterTaskBase given as the last argument.
     */
    void requestLogout(Context context, String isEmail, String realName, RegisterTaskBase tokenValid);

    int getLoginStatus(Context context);

    void unbindPlatformAccount(Context context, String mPlatform, OneLoginGsmaTask gSMAController);

    /**
     * Has the same parameters as requestBindAccount, and both report through a QueryTaskBase.
     */
    void requestUnbindAccount(Context context, String platform,
                              String location, int userToken, int defaultTarget, QueryTaskBase callback);
}
