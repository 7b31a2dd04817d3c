/*
 * Declares the account manager's contract and gives default bodies for opening platform sign-in
 * screens and for the phone and carrier sign-in requests. Most defaults fetch the
 * AccountContextProvider from ServiceManager on each call and forward to it. requestSendCode,
 * requestLogin and the two carrier calls wrap the caller's mobile-task callback in the flow-task
 * type that service takes. The voice-code, continue, mobile-auth and verify defaults instead run
 * AccountManagerImpl.ensureSdkInit and then call the object d.d.a(context) returns, passing the
 * caller's callback directly. The abstract methods have no default and are left to implementers.
 */
package com.ss.android.application.social.account.business.model;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.i18n.servicecache.ServiceManager;
import com.bytedance.sdk.account.api.base.ApiResponse;
import com.bytedance.sdk.account.api.gsma.GsmaLoginResponse;
import com.bytedance.sdk.account.flow.model.UserInfoLoginResp;
import com.bytedance.sdk.account.flow.task.LoginTaskBase;
import com.bytedance.sdk.account.flow.task.OneLoginGsmaTask;
import com.bytedance.sdk.account.mobile.model.PhoneLoginResponse;
import com.bytedance.sdk.account.mobile.model.SendCodeResponse;
import com.bytedance.sdk.account.mobile.task.callback.GsmaLoginCallback;
import com.bytedance.sdk.account.mobile.task.callback.MobileAuthCallback;
import com.bytedance.sdk.account.mobile.task.callback.MobileVerifyCallback;
import com.bytedance.sdk.account.mobile.task.callback.PhoneContinueCallback;
import com.bytedance.sdk.account.mobile.task.callback.PhoneLoginCallback;
import com.bytedance.sdk.account.mobile.task.callback.SendCodeCallback;
import com.ss.android.application.social.account.AccountContextProvider;
import com.ss.android.application.social.account.business.model.callback.DefaultAccountCallback;

import com.ss.android.application.social.account.business.model.callback.LoginCallback;
import com.ss.android.application.social.account.business.view.AccountRefreshListener;
import com.ss.android.buzz.login.UserInfo;
import com.ss.android.coremodel.CoreModelItem;
import com.ss.android.framework.statistic.helper.EventParamHelper;

public interface AccountManager2 {

    boolean handleActivityResultWithContext(Context context, int requestCode, Intent data);

    void setFlag(Context activity, String key, Boolean value);

    CoreModelItem[] getPlatforms();

    void registerListener(LoginCallback callback);

    boolean isLoggedIn();

    boolean isPlatformEnabled(String platform);

    void runWithStatistics(Context context, EventParamHelper statisticParams, Runnable callback, @Deprecated int legacyType, int flag);

    void unregisterViewCallback(AccountRefreshListener viewListener);

    void reportDetailedStatistic(Context context, EventParamHelper statisticParams, String action,
                                 String platform, String sessionId, String page, String elementType, String elementName, int errorCode,
                                 String userExtra);

    void notifyCoreModel(Context applicationContext, CoreModelItem coreModel);

    boolean isPlatformBound(String platform);

    void setLoginInfo(UserInfo userInfo);

    void reportStatistic(Context context, EventParamHelper statisticParams, String eventName, String eventParams,
                         String userExtra);

    void onLoginResult(boolean success, int switchAccount, AccountInfo info);

    int getLoginType();

    void registerListener(AccountRefreshListener viewListener);

    boolean handleActivityResult(int requestCode, Intent data);

    /** The account service: its navigator opens the sign-in screens, its model makes the account requests. */
    private static AccountContextProvider accountService() {
        // Looked up on every call instead of kept in a field, so each default uses whichever
        // provider ServiceManager returns at that moment.
        return ServiceManager.getService(AccountContextProvider.class);
    }

    /** Unlinks the platform's account from the signed-in user; onCancel when done, else onError. */
    default void login(Context context, String platform, LoginCallback callback) {
        // The LoginCallback reaches the service as is, with no adapter in between.
        accountService().unbind(context, platform, callback);
    }

    /** The sign-in screen of the platform (to link it to the signed-in user). */
    default Intent getBindIntent(Context context, String platform) {
        return accountService().createLoginIntent(context, platform);
    }

    /** Opens the sign-in screen of the platform with the given extras; callback hears the outcome. */
    default void startLogin(Context context, String platform, Bundle extras, DefaultAccountCallback callback) {
        accountService().startLoginActivityWithCallback(context, platform, extras, callback);
    }

    /** The carrier code of the SIM, as the account service reads it. */
    default int getLoginStatus(Context context) {
        return accountService().getLoginStatus(context);
    }

    /**
     * Asks the account service to send an SMS code to mobile. Unlike the voice-code request, there
     * is no ensureSdkInit step here: the service gets the arguments unchanged, plus an adapter for
     * the callback.
     */
    default void requestSendCode(Context context, String mobile, String captcha, int type, int unbindExist,
                                 final SendCodeCallback callback) {
        accountService().sendSmsCode(context, mobile, captcha, type, unbindExist,
                new com.bytedance.sdk.account.flow.task.callback.SendCodeCallback() {
                    @Override
                    public void onSuccess(com.bytedance.sdk.account.api.response.ApiResponse<SendCodeResponse> response) {
                        callback.onSuccess(response);
                    }

                    @Override
                    public void onFail(com.bytedance.sdk.account.api.response.ApiResponse<SendCodeResponse> response, String msg) {
                        callback.onFail(response, msg);
                    }

                    @Override
                    public void onError(com.bytedance.sdk.account.api.response.ApiResponse<SendCodeResponse> response, int error) {
                        callback.onError(response, error);
                    }
                });
    }

    /**
     * Goes through d.d.a(context) rather than the account service, and hands the caller's callback
     * over without an adapter.
     */
    default void requestSendVoiceCode(Context context, String mobile, String captcha, int type, int unbindExist,
                                      SendCodeCallback callback) {
        // ensureSdkInit runs before every d.d.a(context) call in this interface, and any new call
        // routed the same way should keep that order.
        AccountManagerImpl.ensureSdkInit(context);
        com.bytedance.sdk.account.d.d.a(context).requestSendVoiceCode(mobile, captcha, type, unbindExist, callback);
    }

    /** Signs in with the mobile number and the code sent to it (captcha: the picture code, if asked for). */
    default void requestLogin(Context context, String mobile, String code, String captcha, final PhoneLoginCallback callback) {
        // The service reports a UserInfoLoginResp flow response. Each of the three outcomes is
        // converted by toPhoneLogin before the caller sees it.
        accountService().requestLogin(context, mobile, code, new LoginTaskBase() {
            @Override
            public void onSuccess(ApiResponse<UserInfoLoginResp> response) {
                callback.onSuccess(toPhoneLogin(response));
            }

            @Override
            public void onError(ApiResponse<UserInfoLoginResp> response, int errorCode) {
                callback.onError(toPhoneLogin(response), errorCode);
            }

            @Override
            public void onMessage(ApiResponse<UserInfoLoginResp> response, String message) {
                // A message outcome reaches the caller as onFail, carrying the message text.
                callback.onFail(toPhoneLogin(response), message);
            }
        });
    }

    /**
     * Rebuilds the flow response as the mobile ApiResponse<PhoneLoginResponse> that
     * PhoneLoginCallback expects, copying success, type, error and errorMsg. A null response gives
     * null. A response whose data is null gives a wrapper with null data instead of an empty
     * PhoneLoginResponse.
     */
    private static com.bytedance.sdk.account.api.response.ApiResponse<PhoneLoginResponse> toPhoneLogin(
            ApiResponse<UserInfoLoginResp> response) {
        if (response == null) {
            return null;
        }
        PhoneLoginResponse data = null;
        if (response.data != null) {
            data = new PhoneLoginResponse();
            // Only userInfo is carried over, and every other field of the new PhoneLoginResponse
            // keeps its default.
            data.userInfo = response.data.userInfo;
        }
        com.bytedance.sdk.account.api.response.ApiResponse<PhoneLoginResponse> phone =
                new com.bytedance.sdk.account.api.response.ApiResponse<>(response.success, response.type, data);
        phone.error = response.error;
        phone.errorMsg = response.errorMsg;
        return phone;
    }

    /** The second step of a phone sign-in that makes a new account (continueKey from the first step). */
    default void requestLoginContinue(Context context, String mobile, String continueKey, PhoneContinueCallback callback) {
        AccountManagerImpl.ensureSdkInit(context);
        com.bytedance.sdk.account.d.d.a(context).requestLoginContinue(mobile, continueKey, callback);
    }

    /** Links the mobile number (checked by the code sent to it) to the signed-in user. */
    default void authWithMobile(Context context, String mobile, String code, String extra, MobileAuthCallback callback) {
        AccountManagerImpl.ensureSdkInit(context);
        com.bytedance.sdk.account.d.d.a(context).authWithMobile(mobile, code, extra, callback);
    }

    /** Checks the code sent to the user's mobile number (before it is changed). */
    default void verifyMobile(Context context, String mobile, String code, MobileVerifyCallback callback) {
        AccountManagerImpl.ensureSdkInit(context);
        com.bytedance.sdk.account.d.d.a(context).verifyMobile(mobile, code, callback);
    }

    /** The carrier's one-tap sign-in of the mobile number (first step). */
    default void reportGsmaGetCodeAndState(Context context, String mobile, GsmaLoginCallback callback) {
        // Passes mobile as the second argument of the service's unbindPlatformAccount, with the
        // callback wrapped by toGsmaTask.
        accountService().unbindPlatformAccount(context, mobile, toGsmaTask(callback));
    }

    /** The carrier's one-tap sign-in, second step with the key the first step gave. */
    default void reportGsmaLogin(Context context, String smsCodeKey, GsmaLoginCallback callback) {
        // smsCodeKey goes in as the second argument of handleSignInResult, and the callback is
        // wrapped the same way as in the first step.
        accountService().handleSignInResult(context, smsCodeKey, toGsmaTask(callback));
    }

    /**
     * Makes a new adapter on each call, so two requests never share one. Success and error are
     * forwarded with the same GsmaLoginResponse and error code, and nothing is added or dropped.
     */
    private static OneLoginGsmaTask toGsmaTask(final GsmaLoginCallback callback) {
        return new OneLoginGsmaTask() {
            @Override
            public void onSuccess(GsmaLoginResponse result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(GsmaLoginResponse result, int errorCode) {
                callback.onError(result, errorCode);
            }
        };
    }
}
