/*
 * Routes account requests (login, platform bind and unbind, refresh, email login, password reset,
 * polling and modify flows) to the account SDK and feeds each outcome back to the caller's
 * callback. Most SDK-facing methods first call ensureSdkInit, which registers a configuration that
 * supplies the host, the application context, the login state and request encoding and signing.
 * Login and bind outcomes are also reported to UserInfoFetcher.reportLoginResult and
 * AuthEventDelegate. Successful logins and modify or register responses do not reach the caller
 * directly: they wait for a LoginCallback registered with SocialAccountManager, whose onCancel
 * delivers the success.
 */
package com.ss.android.application.social.account.business.model;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.i18n.servicecache.ServiceManager;
import com.bytedance.sdk.account.TaskBase;
import com.bytedance.sdk.account.api.base.ApiResponse;
import com.bytedance.sdk.account.api.response.ResultInfo;
import com.bytedance.sdk.account.api.response.UserInfoVerifyResp;
import com.bytedance.sdk.account.flow.model.ModifyResponse;
import com.bytedance.sdk.account.flow.model.RegisterResponse;
import com.bytedance.sdk.account.flow.model.UserInfoLoginResp;
import com.bytedance.sdk.account.flow.model.UserInfoResponse;
import com.bytedance.sdk.account.flow.task.LoginTaskBase;
import com.bytedance.sdk.account.flow.task.ModifyTaskBase;
import com.bytedance.sdk.account.flow.task.OneLoginGsmaTask;
import com.bytedance.sdk.account.flow.task.QueryTaskBase;
import com.bytedance.sdk.account.flow.task.RegisterTaskBase;
import com.bytedance.sdk.account.flow.task.ShareTaskBase;
import com.ss.android.account.c_2;
import com.ss.android.agilelogger.ALog;
import com.ss.android.application.social.account.IAgeGateService;
import com.ss.android.application.social.account.business.model.callback.AccountCallback;
import com.ss.android.application.social.account.business.model.callback.LoginCallback;
import com.ss.android.application.social.account.client.email.view.EmailAuthTask;
import com.ss.android.application.social.account.client.email.view.EmailLoginView;
import com.ss.android.application.social.account.manager.SocialAccountManager;
import com.ss.android.application.social.account.delegate.event.AuthEventDelegate;
import com.ss.android.application.social.account.delegate.event.AuthEventModels.AuthIdentity;
import com.ss.android.application.social.account.delegate.network.TokenCodecDelegate;
import com.ss.android.buzz.login.UserInfoMappersKt;
import com.ss.android.coremodel.CoreModelItem;
import com.ss.android.framework.statistic.helper.EventParamHelper;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.HttpResponseException;

/**
 * Holds no fields. Shared state lives in the SocialAccountManager and AuthEventDelegate singletons
 * and in the SDK configured by ensureSdkInit, so instances are interchangeable.
 */
public class AccountManagerImpl implements AccountRequestApi {
    @Override
    public void refreshAccount(Context context, String platform, int platformType, int source, Boolean bindFlag, final AccountCallback callback) {
        ALog.d("Passport", "UserInfoManager.startGetUserInfo()");
        // Everything after this log line happens inside UserInfoFetcher, which receives the
        // callback directly. This method does not call ensureSdkInit.
        new UserInfoFetcher(context, platform, platformType, source, bindFlag, callback).start();
    }

    /**
     * Passes every argument unchanged to the long UserInfoFetcher constructor and starts it. Like
     * refreshAccount, it does not call ensureSdkInit.
     */
    @Override
    public void login(Context context, final EventParamHelper helper, final int source, String action, String verifyCode,
                  String payload, String platform,
                  String ticket,int promptType, String entMobileNumber,
                           int countryCode, String countryIso, final AccountCallback callback) {
        new UserInfoFetcher(context, helper, source, action, verifyCode, payload, platform, ticket, promptType, entMobileNumber,
                countryCode, countryIso, callback).start();
    }

    /** Binds the platform account when the action is "bind", otherwise logs in with the platform token. */
    @Override
    public void loginWithName(Context context, final EventParamHelper helper, String platform, final int platformType,
                             final String payload, String accessToken, String accessTokenSecret,
                             String expiresIn, String accountKey, final int event, String action,int source, String deviceOptId,
                             final AccountCallback callback) {
        // Initialization runs before the account object is resolved below, so that object comes
        // from a configured SDK.
        ensureSdkInit(context);


        com.bytedance.sdk.account.a.g account = com.bytedance.sdk.account.d.d.c(context);
        // expires stays 0 when expiresIn is null, blank or not a number. For example, " 3600 "
        // trims to 3600, while "abc" throws NumberFormatException and null throws on trim; both
        // exceptions are swallowed.
        long expires = 0;
        try {
            expires = Long.valueOf(expiresIn.trim());
        } catch (Exception e) {
        }
        String token;
        String tokenSecret;
        // Google sends its token as the secret.
        if ("google".equalsIgnoreCase(payload)) {
            tokenSecret = accessToken;
            token = null;
        } else {
            token = accessToken;
            tokenSecret = accessTokenSecret;
        }
        // extra stays null unless a secret is present. For a Google payload the access token
        // itself ends up in the map under access_token_secret, and token is null.
        Map<String, String> extra = null;
        if (!TextUtils.isEmpty(tokenSecret)) {
            extra = new HashMap<>();
            extra.put("access_token_secret", tokenSecret);
        }
        // Only the exact lowercase action "bind" takes the bind path. Any other value, null
        // included, falls through to login.
        if ("bind".equals(action)) {
            account.b(platform, payload, token, expires, extra, createBondCallback(helper, payload, event, platformType, callback));
        } else {
            if (SocialAccountManager.getInstance().isLoggedIn()) {
                // While a user is logged in, the login goes through performLogin, which has the
                // 1011 age-gate continuation. The null secret means performLogin sends nothing,
                // and never calls back, when token is empty and the payload is not "google".
                performLogin(account, helper, platform, platformType, payload, token, null, event, expires, extra, callback);
            } else {
                // When no user is logged in, this inline callback handles the result with no
                // continuation step.
                account.a(platform, payload, token, expires, extra, new com.bytedance.sdk.account.a.a.a_2<com.bytedance.sdk.account.a.a.e>() {
                    @Override
                    public void a(com.bytedance.sdk.account.a.a.e result) {
                        // A null callback or a null result drops the outcome silently, and the
                        // login report is skipped as well.
                        if (callback != null && result != null) {
                            // Success needs both the flag a and a non-null user object f.
                            // Otherwise the server code b goes to onFailure, and b together with
                            // message c goes to the report.
                            if (result.a && result.f != null) {
                                onLoginSuccess(result, callback, event, platformType, payload);
                                UserInfoFetcher.reportLoginResult(true, null, 0, helper);
                            } else {
                                callback.onFailure(result.b, platformType);

                                UserInfoFetcher.reportLoginResult(false, result.c, result.b, helper);
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void authorizePlatform(Context context, final EventParamHelper helper, String accountType, String platform, String authToken,
                           int event, String action, final AccountCallback callback) {
        // Same initialization order as loginWithName, so the account object below comes from a
        // configured SDK.
        ensureSdkInit(context);
        com.bytedance.sdk.account.a.g account = com.bytedance.sdk.account.d.d.c(context);
        if ("bind".equals(action)) {
            // In the bind path, platform doubles as the event platform name and otherNumberLogin
            // is fixed at 0.
            account.a(accountType, platform, authToken, 0, null, createBondCallback(helper, platform, event, 0, callback));
        } else {
            // The login path passes 0 for source, event and expiry and ignores the event argument.
            // authToken goes in as the secret. For example, with platform "google" performLogin
            // calls d with a null token and authToken is not sent.
            performLogin(account, helper, accountType, 0, platform, null, authToken, 0, 0, null, callback);
        }
    }

    // On error 1011 with a pending token, authorization is requested first and the login is then continued.
    private void performLogin(final com.bytedance.sdk.account.a.g account, final EventParamHelper helper, final String accountType, final int source, final String platform,
                           String accessToken,
                           String accessTokenSecret, final int event, final long expiresIn,
                           final Map<String, String> extra, final AccountCallback callback) {
        // The same callback object serves whichever SDK call is chosen at the end of performLogin,
        // so the 1011 continuation applies to both the token and the secret route.
        com.bytedance.sdk.account.a.a.a_2<com.bytedance.sdk.account.a.a.e> loginCallback = new com.bytedance.sdk.account.a.a.a_2<com.bytedance.sdk.account.a.a.e>() {
            @Override
            public void a(com.bytedance.sdk.account.a.a.e result) {
                // With a null callback or result, nothing is reported anywhere.
                if (callback == null || result == null) {
                    return;
                }
                if (result.a && result.f != null) {
                    onLoginSuccess(result, callback, event, source, platform);
                    UserInfoFetcher.reportLoginResult(true, null, 0, helper);
                } else if (result.b != 1011 || TextUtils.isEmpty(result.b()) || ServiceManager.getServiceOrNull(IAgeGateService.class) == null || !ServiceManager.getServiceOrNull(IAgeGateService.class).isAuthorized()) {
                    callback.onFailure(result.b, source);
                    UserInfoFetcher.reportLoginResult(false, result.c, result.b, helper);
                } else {
                    // viewType becomes 1 only when login_from is z_lucky_cat or z_lucky_reward. A
                    // missing login_from leaves 0.
                    String loginFrom = helper.getString("login_from");
                    int viewType = 0;
                    if (loginFrom != null) {
                        viewType = loginFrom.equals("z_lucky_cat") || loginFrom.equals("z_lucky_reward") ? 1 : 0;
                    }
                    // If login_api_start_time was never stored, the default 0 makes the recorded
                    // duration equal to the current epoch milliseconds.
                    helper.putLong("login_api_duration", System.currentTimeMillis() - helper.getLong("login_api_start_time", 0L));
                    helper.putString("login_type", accountType);
                    // The branch condition already required this service to be non-null.
                    IAgeGateService authApi = ServiceManager.getServiceOrNull(IAgeGateService.class);
                    authApi.authorize(
                            helper,
                            () -> {
                                    callback.onFailure(result.b, source);
                                    UserInfoFetcher.reportLoginResult(false, result.c, result.b, helper);
                                    return null;
                                },
                            (String token) -> {
                                // Marks the start of the continuation call, separate from the
                                // original login_api_start_time.
                                helper.putLong("login_api_continue_start_time", System.currentTimeMillis());
                                account.b(accountType,
                                        platform, result.b(), expiresIn, extra,
                                        new com.bytedance.sdk.account.a.a.a_2<com.bytedance.sdk.account.a.a.e>() {
                                            @Override
                                            public void a(com.bytedance.sdk.account.a.a.e continueResult) {
                                                if (continueResult != null) {
                                                    if (continueResult.a && continueResult.f != null) {
                                                            // The birthday from the age gate is posted only after the
                                                            // continued login succeeds. A failed continuation
                                                            // posts nothing. A null
                                                            // continueResult reports nothing to callback at all.
                                                            ServiceManager.getServiceOrNull(IAgeGateService.class).postBirthDay(token);
                                                            onLoginSuccess(continueResult, callback, event, source, platform);
                                                            UserInfoFetcher.reportLoginResult(true, null, 0, helper);
                                                        } else {
                                                            callback.onFailure(continueResult.b, source);
                                                            UserInfoFetcher.reportLoginResult(false, continueResult.c, continueResult.b, helper);
                                                        }
                                                    }

                                            }
                                        });
                                return null;
                            },
                            viewType
                    );


                }
            }
        };

        // Selection rule: a non-empty access token, or platform "google", goes to d with the
        // access token, which may be null. Otherwise a non-empty secret goes to c. If neither
        // holds, no request is made and the callback is never invoked.
        if (!TextUtils.isEmpty(accessToken) || "google".equalsIgnoreCase(platform)) {
            account.d(accountType, platform, accessToken, expiresIn, extra, loginCallback);
        } else if (!TextUtils.isEmpty(accessTokenSecret)) {
            account.c(accountType, platform, accessTokenSecret, expiresIn, extra, loginCallback);
        }
    }

    /**
     * Builds the bind listener. Hooks a and b report failure and hook c reports success. Each hook
     * sends a "bond" AuthIdentity event whether or not a callback was supplied. otherNumberLogin
     * is the second argument of onFailure and is passed on as the source-position argument of
     * onLoginSuccess.
     */
    private com.ss.android.account.d createBondCallback(final EventParamHelper helper, final String platform, final int event, final int otherNumberLogin, final AccountCallback callback) {
        return new com.ss.android.account.d() {
            @Override
            public void a(com.bytedance.sdk.account.a.a.e result, String p1, String p2, String p3) {
                if (callback != null) {
                    // Hook a always gives the callback the fixed code 111, while the event below
                    // records the server code result.b.
                    callback.onFailure(111, otherNumberLogin);
                    // The login report is skipped when someone is already signed in, so binding
                    // from a signed-in session produces no login report.
                    if (!SocialAccountManager.getInstance().isLoggedIn()) {
                        UserInfoFetcher.reportLoginResult(false, result.c, result.b, helper);
                    }
                }

                // The failure event is built and sent even when callback is null.
                AuthIdentity authIdentity = new AuthIdentity();
                authIdentity.status = "failed";
                authIdentity.errorCode = String.valueOf(result.b);
                authIdentity.platform = platform;
                authIdentity.action = "bond";
                AuthEventDelegate.getInstance().reportUserEvent(authIdentity, null);
            }

            @Override
            public void b(com.bytedance.sdk.account.a.a.e result) {
                // Unlike hook a, hook b passes the server code result.b to the callback and also
                // checks result for null first.
                if (callback != null && result != null) {
                    callback.onFailure(result.b, otherNumberLogin);
                    if (!SocialAccountManager.getInstance().isLoggedIn()) {
                        UserInfoFetcher.reportLoginResult(false, result.c, result.b, helper);
                    }
                }
                AuthIdentity authIdentity = new AuthIdentity();
                authIdentity.status = "failed";
                authIdentity.errorCode = String.valueOf(result.b);
                authIdentity.platform = platform;
                authIdentity.action = "bond";
                AuthEventDelegate.getInstance().reportUserEvent(authIdentity, null);
            }

            @Override
            public void c(com.bytedance.sdk.account.a.a.e result) {
                // The callback hears nothing from hook c unless both the flag a and the user
                // object f are set.
                if (callback != null && result != null && result.a && result.f != null) {
                    onLoginSuccess(result, callback, event, otherNumberLogin, platform);
                    if (!SocialAccountManager.getInstance().isLoggedIn()) {
                        UserInfoFetcher.reportLoginResult(true, null, 0, helper);
                    }
                }
                AuthIdentity authIdentity = new AuthIdentity();
                authIdentity.status = "success";
                authIdentity.platform = platform;
                authIdentity.action = "bond";
                AuthEventDelegate.getInstance().reportUserEvent(authIdentity, null);
            }
        };
    }

    void onLoginSuccess(final com.bytedance.sdk.account.a.a.e info, final AccountCallback callback, final int source, final int event, final String platform) {
        // info.f must be non-null. Every caller checks this before calling.
        com.bytedance.sdk.account.j.b userInfo = info.f;
        // The account is built from two values read from the user object, and then the platform
        // map derived from its e() list is merged into extras.
        final AccountInfo accountInfo = UserInfoFetcher.createAccountInfo(
                userInfo.b(),
                userInfo.f());
        // coreModel carries the platform string. Both numeric fields are 0.
        accountInfo.coreModel = new CoreModelItem(platform, 0, 0);
        accountInfo.extras.putAll(UserInfoMappersKt.toPlatformMapFromAccounts(info.f.e()));
        // The callback is not invoked here. The accountInfo built above is delivered only when
        // SocialAccountManager fires this listener's onCancel.
        SocialAccountManager.getInstance().registerListener(new LoginCallback() {
            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onSuccess(accountInfo, source, event);
                }
            }

            // Errors are ignored, so on that path the caller receives neither success nor failure.
            @Override
            public void onError(int code, String errMsg) {
            }
        });

    }

    <T> void onBindSuccess(final ApiResponse<T> info, final TaskBase<ApiResponse<T>, T> callback) {
        // Success is deferred in the same way as onLoginSuccess. On onCancel the caller's
        // onSuccess runs first, then the login info is stored, then the login result is announced.
        // info.data must be a UserInfoVerifyResp, or the casts throw.
        SocialAccountManager.getInstance().registerListener(new LoginCallback() {
            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onSuccess(info);
                }
                // setLoginInfo runs before onLoginResult, so listeners of the result can read the
                // stored login info. The conversion from the response is done twice.
                SocialAccountManager.getInstance().setLoginInfo(UserInfoMappersKt.toUserInfoFromVerifyResp((UserInfoVerifyResp) info.data));
                SocialAccountManager.getInstance().onLoginResult(true, 0,
                        UserInfoMappersKt.toSocialUserInfo(UserInfoMappersKt.toUserInfoFromVerifyResp((UserInfoVerifyResp) info.data)));
            }

            @Override
            public void onError(int code, String errMsg) {
            }
        });
    }

    @Override
    public void registerAccountListener(Context context, final LoginCallback listener) {
        ensureSdkInit(context);
        // onCancel is the success path here, which matches how onLoginSuccess and onBindSuccess
        // treat it. A false flag passes code b and message c to onError.
        com.bytedance.sdk.account.d.d.a(context)
                .a(new com.bytedance.sdk.account.a.a.a_2<com.bytedance.sdk.account.a.a.c>() {
                    @Override
                    public void a(com.bytedance.sdk.account.a.a.c response) {
                        if (response != null && listener != null) {
                            if (response.a) {
                                listener.onCancel();
                            } else {
                                listener.onError(response.b, response.c);
                            }
                        }
                    }
                });
    }

    @Override
    public void loginWithEmail(Context context, String mobile, String passwd,
                                         EmailLoginView.LoginListener authListener,
                                         AccountCallback callback) {
        // The task receives the caller's listener and callback directly, and no SDK initialization
        // happens here.
        new EmailAuthTask(context, mobile, passwd, authListener,
                callback).start();
    }

    @Override
    public void unbind(Context context, final String platform, final LoginCallback callback) {
        ensureSdkInit(context);
        com.bytedance.sdk.account.a.g account = com.bytedance.sdk.account.d.d.c(context);
        // The "unbond" event is always sent. When callback or resultInfo is null, its status and
        // errorCode stay unset.
        account.a(platform, new com.bytedance.sdk.account.a.a.a_2<com.bytedance.sdk.account.a.a.b>() {
            @Override
            public void a(com.bytedance.sdk.account.a.a.b resultInfo) {
                AuthIdentity ai = new AuthIdentity();
                ai.platform = platform;
                ai.action = "unbond";

                if (callback != null && resultInfo != null) {
                    if (resultInfo.a) {
                        callback.onCancel();
                        ai.status = "success";
                    } else {
                        callback.onError(resultInfo.b, resultInfo.c);
                        ai.status = "failed";
                        ai.errorCode = String.valueOf(resultInfo.b);
                    }
                }
                AuthEventDelegate.getInstance().reportUserEvent(ai, null);
            }
        });
    }

    @Override
    public void requestLogin(Context context, String mobile, String passwd, final LoginTaskBase callback) {
        ensureSdkInit(context);
        // The two null arguments follow mobile and passwd. The wrapper forwards each outcome to
        // callback, which must be non-null because it is used unchecked, and sends a phone "bond"
        // event.
        com.bytedance.sdk.account.d.d.a(context).a(
                        mobile, passwd, null, null, new LoginTaskBase() {
                            @Override
                            public void onResult(ResultInfo resultInfo) {
                                // A result arriving through onResult is cast and handled as a success
                                // through onSuccess. The cast fails if it is not an ApiResponse.
                                onSuccess((ApiResponse) resultInfo);
                            }

                            @Override
                            public void onSuccess(ApiResponse<UserInfoLoginResp> response) {
                                callback.onSuccess(response);
                                AuthIdentity ai = new AuthIdentity();
                                ai.status = "success";
                                ai.platform = "phone";
                                ai.action = "bond";
                                AuthEventDelegate.getInstance().reportUserEvent(ai, null);
                            }

                            @Override
                            public void onError(ApiResponse<UserInfoLoginResp> response, int value) {
                                callback.onError(response, value);
                                AuthIdentity ai = new AuthIdentity();
                                ai.status = "failed";
                                // errorCode records response.error, while the callback receives
                                // the separate value argument.
                                ai.errorCode = String.valueOf(response.error);
                                ai.platform = "phone";
                                ai.action = "bond";
                                AuthEventDelegate.getInstance().reportUserEvent(ai, null);
                            }

                            @Override
                            public void onMessage(ApiResponse<UserInfoLoginResp> response, String message) {
                                // A message outcome is logged as a failure as well.
                                callback.onMessage(response, message);
                                AuthIdentity ai = new AuthIdentity();
                                ai.status = "failed";
                                ai.errorCode = String.valueOf(response.error);
                                ai.platform = "phone";
                                ai.action = "bond";
                                AuthEventDelegate.getInstance().reportUserEvent(ai, null);
                            }
                        });
    }

    @Override
    public void requestPasswordReset(Context context, String mobile, String verificationCode, String password, final ShareTaskBase callback) {
        ensureSdkInit(context);
        // Follows the same wrapping pattern as requestLogin, but the event action is "change".
        // onResult again casts to ApiResponse and treats the result as a success.
        com.bytedance.sdk.account.d.d.a(context).a(
                        mobile, verificationCode, password, new ShareTaskBase() {
                            @Override
                            public void onResult(ResultInfo resultInfo) {
                                onSuccess((ApiResponse) resultInfo);
                            }

                            @Override
                            public void onSuccess(ApiResponse<UserInfoResponse> response) {
                                // callback is used without a null check, so callers must supply
                                // one.
                                callback.onSuccess(response);
                                AuthIdentity ai = new AuthIdentity();
                                ai.status = "success";
                                ai.platform = "phone";
                                ai.action = "change";
                                AuthEventDelegate.getInstance().reportUserEvent(ai, null);
                            }

                            @Override
                            public void onError(ApiResponse<UserInfoResponse> response, int value) {
                                callback.onError(response, value);
                                AuthIdentity ai = new AuthIdentity();
                                ai.status = "failed";
                                ai.errorCode = String.valueOf(response.error);
                                ai.platform = "phone";
                                ai.action = "change";
                                AuthEventDelegate.getInstance().reportUserEvent(ai, null);
                            }

                            @Override
                            public void onMessage(ApiResponse<UserInfoResponse> response, String message) {
                                callback.onMessage(response, message);
                                AuthIdentity ai = new AuthIdentity();
                                ai.status = "failed";
                                ai.errorCode = String.valueOf(response.error);
                                ai.platform = "phone";
                                ai.action = "change";
                                AuthEventDelegate.getInstance().reportUserEvent(ai, null);
                            }
                        });
    }

    @Override
    public int getLoginStatus(Context context) {
        ensureSdkInit(context);
        // Returns the SDK's integer unchanged, after making sure the SDK is initialized.
        return com.bytedance.sdk.account.d.d.a(context).a();
    }

    @Override
    public void handleSignInResult(Context context, String bindToken, OneLoginGsmaTask callback) {
        ensureSdkInit(context);
        // Passes bindToken and the caller's task straight to the SDK with no wrapping, so no event
        // is reported.
        com.bytedance.sdk.account.d.d.a(context).a(bindToken, callback);
    }

    @Override
    public void unbindPlatformAccount(Context context, String accountInfo, OneLoginGsmaTask callback) {
        ensureSdkInit(context);
        // Forwards accountInfo and the task unchanged and reports no event.
        com.bytedance.sdk.account.d.d.a(context).b(accountInfo, callback);
    }

    @Override
    public void requestBindAccount(Context context, String platform, String token, int queryCount, int queryInterval, QueryTaskBase callback) {
        ensureSdkInit(context);
        // Forwards the polling count and interval, followed by the fixed arguments null, -1 and 1.
        com.bytedance.sdk.account.d.d.a(context).a(platform, token, queryCount, queryInterval, null, -1, 1, callback);
    }

    @Override
    public void requestUnbindAccount(Context context, String account, String platform, int queryCount, int queryInterval, QueryTaskBase callback) {
        ensureSdkInit(context);
        // Forwards the account, the platform and the polling settings unchanged.
        com.bytedance.sdk.account.d.d.a(context).a(account, platform, queryCount, queryInterval, callback);
    }

    @Override
    public void requestAccountInfo(Context context, String platform, String checkCode, String operatorType, final ModifyTaskBase callback) {
        ensureSdkInit(context);
        // A success goes through onBindSuccess, so callback hears it only after the
        // SocialAccountManager listener fires. Errors and messages go straight to callback, with
        // null checks.
        com.bytedance.sdk.account.d.d.a(context).a(platform, checkCode, operatorType, new ModifyTaskBase() {
            @Override
            public void onResult(ResultInfo resultInfo) {
                onSuccess((ApiResponse) resultInfo);
            }

            @Override
            public void onSuccess(ApiResponse<ModifyResponse> response) {
                onBindSuccess(response, callback);
            }

            @Override
            public void onError(ApiResponse<ModifyResponse> response, int field) {
                if (callback != null) {
                    callback.onError(response, field);
                }
            }

            @Override
            public void onMessage(ApiResponse<ModifyResponse> response, String wechat) {
                if (callback != null) {
                    callback.onMessage(response, wechat);
                }
            }

        });
    }

    @Override
    public void requestLogout(Context context, String checkCode, String originTypes, final RegisterTaskBase callback) {
        ensureSdkInit(context);
        // Same shape as requestAccountInfo, with the register response type. A success is deferred
        // through onBindSuccess and failures are forwarded directly.
        com.bytedance.sdk.account.d.d.a(context).a(checkCode, originTypes, new RegisterTaskBase() {
            @Override
            public void onResult(ResultInfo resultInfo) {
                onSuccess((ApiResponse) resultInfo);
            }

            @Override
            public void onSuccess(ApiResponse<RegisterResponse> response) {
                onBindSuccess(response, callback);
            }

            @Override
            public void onError(ApiResponse<RegisterResponse> response, int value) {
                if (callback != null) {
                    callback.onError(response, value);
                }
            }

            @Override
            public void onMessage(ApiResponse<RegisterResponse> response, String errorMsg) {
                if (callback != null) {
                    callback.onMessage(response, errorMsg);
                }
            }
        });
    }

    /**
     * Initializes when c_2.a() returns null or throws IllegalStateException. After a successful
     * registration, repeated calls do nothing.
     */
    public static void ensureSdkInit(Context context) {
        try {
            if (c_2.a() == null) {
                initAccountSdk(context);
            }
        } catch (IllegalStateException e) {
            initAccountSdk(context);
        }
    }

    private static void initAccountSdk(final Context context) {
        // Only the application context is captured, so the long-lived SDK configuration does not
        // hold the caller's Context.
        final Context appContext = context.getApplicationContext();
        c_2.a(new com.ss.android.h() {
            @Override
            public String a() {
                // Returns the host of the URI built from the delegate's string. A string that is
                // not a valid URI gives the empty string. URI.getHost returns null for a URI
                // without a host.
                String token = TokenCodecDelegate.getInstance().reverseToken("");
                try {
                    URI uri = new URI(token);
                    return uri.getHost();
                } catch (URISyntaxException e) {
                }
                return "";
            }

            @Override
            public Context b() {
                return appContext;
            }

            @Override
            public boolean d() {
                // Always false, whatever the state.
                return false;
            }

            @Override
            public boolean e() {
               // Reads the login state on every call instead of capturing it once.
               return SocialAccountManager.getInstance().isLoggedIn();
            }

            @Override
            public com.bytedance.sdk.account.c_2 c() {
                // Each call to c() creates a new codec object. It has no fields, so the instances
                // behave identically.
                return new com.bytedance.sdk.account.c_2() {
                    @Override
                    public String a(int method, String postData) throws Exception {
                        // The method argument is ignored, and only postData is encoded.
                        return TokenCodecDelegate.getInstance().encodeValue(postData);
                    }

                    @Override
                    public String a(int method, String url, Map<String, String> params) throws Exception {
                        // The map is changed in place before signing, so the caller's params for
                        // the send-code URL also gain app_language=en.
                        if (url.contains("/passport/mobile/send_code/v1/")) {
                            params.put("app_language", "en");
                        }
                        return TokenCodecDelegate.getInstance().signParams(url, params);
                    }

                    @Override
                    public int a(Context context, Throwable e) {
                        // Maps errors to SDK codes: HTTP 503 gives -19, any other HTTP status such
                        // as 500 gives -16, and any non-HTTP throwable gives 0.
                        if (e instanceof HttpResponseException) {
                            int code = ((HttpResponseException) e).getStatusCode();
                            if (code == 503) {
                                return -19;
                            }
                            return -16;
                        }
                        return 0;
                    }
                };
            }
        });
    }
}
