/*
 * Default account service that puts the login navigator, the request model and the platform
 * clients behind one object. Navigation calls go to the lazily made DefaultLoginNavigator, and
 * most account requests go unchanged to the lazily made AccountManagerImpl, both held by
 * AccountBase. Only logout and sendSmsCode do their own network work: each runs its request on a
 * new named thread, reads the JSON answer and posts the outcome through a shared main-thread
 * Handler. The context used for navigation and for opening the web auth screen is taken once from
 * the AppContext service at construction.
 */
package com.ss.android.application.social.account;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.i18n.servicecache.ServiceManager;
import com.bytedance.sdk.account.flow.task.LoginTaskBase;
import com.bytedance.sdk.account.flow.task.ModifyTaskBase;
import com.bytedance.sdk.account.flow.task.OneLoginGsmaTask;
import com.bytedance.sdk.account.flow.task.QueryTaskBase;
import com.bytedance.sdk.account.flow.task.RegisterTaskBase;
import com.bytedance.sdk.account.flow.task.ShareTaskBase;
import com.bytedance.sdk.account.api.response.ApiResponse;
import com.bytedance.sdk.account.flow.task.callback.SendCodeCallback;
import com.bytedance.sdk.account.mobile.model.SendCodeResponse;
import com.ss.android.application.social.account.business.model.UserInfoFetcher;
import com.ss.android.application.social.account.business.model.callback.AccountCallback;
import com.ss.android.application.social.account.business.model.callback.LoginCallback;
import com.ss.android.application.social.account.business.navigator.DefaultLoginNavigator;
import com.ss.android.application.social.account.business.navigator.LoginNavigator;
import com.ss.android.application.social.account.client.AccountClientFactory;
import com.ss.android.application.social.account.client.email.view.EmailLoginView;
import com.ss.android.application.social.account.business.view.WebOAuthActivity;
import com.ss.android.application.social.account.delegate.network.NetworkHelper;
import com.ss.android.application.social.account.delegate.network.TokenCodecDelegate;
import com.ss.android.application.social.account.manager.SocialAccountManager;
import com.ss.android.application.social.login.SocialLoginHandler;
import com.ss.android.coremodel.CoreModelItem;
import com.ss.android.network.api.AbsApiThread;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.utils.app.AppContext;

public class DefaultAccountManager extends AccountBase implements AccountRoute {

    /**
     * Taken once from the AppContext service in the constructor; the navigator and the auth-screen
     * launch both use it.
     */
    private Context context;
    /**
     * A main-looper Handler shared by logout and sendSmsCode, so their callbacks run on the UI
     * thread whatever thread did the request.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    public DefaultAccountManager(){
        super();
        context = ServiceManager.getServiceOrNull(AppContext.class).getContext();
    }

    /**
     * Same lazy creation as in AccountBase: the first call builds the navigator from the stored
     * context, and every later call reuses it unless the business field is replaced.
     */
    @Override
    public LoginNavigator getBusiness() {
        if (business == null) {
            business = new DefaultLoginNavigator(getContext());
        }
        return business;
    }

    @Override
    public Context getContext() {
        return context;
    }

    /**
     * Each navigation method from here to isAccountActivity hands its arguments unchanged to the
     * navigator from getBusiness.
     */
    @Override
    public void startLoginActivity(Context context, String entry, Bundle bundle) {
        getBusiness().startLoginActivity(context, entry, bundle);
    }

    /** The sign-in page's way to a platform's login screen, with its extras. */
    @Override
    public void launchLogin(Context context, String platform, Bundle extras) {
        // Goes through startLoginActivity, so a subclass that overrides that method also changes
        // this path.
        startLoginActivity(context, platform, extras);
    }

    @Override
    public void startLoginActivityWithCallback(Context context, String eventLabel, Bundle bundle, AccountCallback callback) {
        getBusiness().startLoginActivityWithCallback(context, eventLabel, bundle, callback);
    }

    @Override
    public Intent createLoginIntent(Context context, String loginActionPosition) {
        return getBusiness().createLoginIntent(context, loginActionPosition);
    }

    @Override
    public boolean isAccountActivity(Context activity) {
        return getBusiness().isAccountActivity(activity);
    }

    @Override
    public void clearPlatformAuth(String platform) {
        // Asks AccountClientFactory for the platform's client on each call and tells it to log
        // out.
        AccountClientFactory.create(platform).onLogout();
    }

    @Override
    public void bindPlatform(Context context, String platform) {
        // Only initialises the platform client from AccountClientFactory with context; this method
        // makes no account request itself.
        AccountClientFactory.create(platform).onInit(context);
    }

    @Override
    public boolean isRecommendChecked() {
        return com.c.a.a.a.b.a;
    }

    @Override
    public boolean shouldShowRecommend() {
        return com.c.a.a.a.b.a();
    }

    @Override
    public boolean isLoginSupported() {
        // Reads the SocialLoginHandler singleton; DefaultSocialLoginHandler's isEnabled returns
        // false, so sign-in is reported as unsupported while that handler is in use.
        return SocialLoginHandler.getInstance().isEnabled();
    }

    /**
     * From here down to unbindPlatformAccount, each method hands its arguments unchanged and in
     * order to the model from getModel, which AccountBase creates as an AccountManagerImpl on
     * first use; results and callbacks come from there.
     */
    @Override
    public void refreshAccount(Context context, String eventName, int scene,
                               int flags, Boolean eventLabel, AccountCallback loginCallback) {
        getModel().refreshAccount(context, eventName, scene, flags, eventLabel, loginCallback);
    }

    @Override
    public void login(Context context, EventParamHelper tag,
                                   int type, String platform, String action, String authorization,
                                   String from, String fromInfo, int scene, String key, int status, String scope, AccountCallback callback) {
        getModel().login(context, tag, type, platform, action, authorization, from, fromInfo, scene, key, status, scope, callback);
    }

    @Override
    public void loginWithName(Context context, EventParamHelper tag,
                                         String phone, int geoId, String platform, String event, String userId, String code,
                                         String eventName, int flags, String from, int eventLabel, String scene, AccountCallback callback) {
        getModel().loginWithName(context, tag, phone, geoId, platform, event, userId, code, eventName, flags, from, eventLabel, scene, callback);
    }

    @Override
    public void authorizePlatform(Context context, EventParamHelper tag, String phone,
                                 String platform, String action, int mode, String source, AccountCallback callback) {
        getModel().authorizePlatform(context, tag, phone, platform, action, mode, source, callback);
    }

    @Override
    public void registerAccountListener(Context context, LoginCallback callback) {
        getModel().registerAccountListener(context, callback);
    }

    @Override
    public void loginWithEmail(Context context, String email, String password,
                                  EmailLoginView.LoginListener emailCallback, AccountCallback callback) {
        getModel().loginWithEmail(context, email, password, emailCallback, callback);
    }

    @Override
    public void unbind(Context context, String loginTyle, LoginCallback callback) {
        getModel().unbind(context, loginTyle, callback);
    }

    @Override
    public void requestLogin(Context context, String from, String phone, LoginTaskBase callback) {
        getModel().requestLogin(context, from, phone, callback);
    }

    @Override
    public void requestPasswordReset(Context context, String action,
                                     String symbolKey, String time, ShareTaskBase callback) {
        getModel().requestPasswordReset(context, action, symbolKey, time, callback);
    }

    @Override
    public void requestLogout(Context context, String extendedData, String logoutToken, RegisterTaskBase callmodify) {
        getModel().requestLogout(context, extendedData, logoutToken, callmodify);
    }

    @Override
    public void requestAccountInfo(Context context,
                                   String accessToken, String action, String authParams, ModifyTaskBase callback) {
        getModel().requestAccountInfo(context, accessToken, action, authParams, callback);
    }

    @Override
    public void requestBindAccount(Context context,
                                   String callback, String socialPlatform, int namePosition, int socialPlatformId, QueryTaskBase authParams) {
        getModel().requestBindAccount(context, callback, socialPlatform, namePosition, socialPlatformId, authParams);
    }

    @Override
    public void requestUnbindAccount(Context context,
                                     String callback, String name, int namePosition, int socialPlatformId, QueryTaskBase authParams) {
        getModel().requestUnbindAccount(context, callback, name, namePosition, socialPlatformId, authParams);
    }

    @Override
    public void handleSignInResult(Context context, String authToken, OneLoginGsmaTask task) {
        getModel().handleSignInResult(context, authToken, task);
    }

    @Override
    public int getLoginStatus(Context string) {
        return getModel().getLoginStatus(string);
    }

    @Override
    public void unbindPlatformAccount(Context context, String account, OneLoginGsmaTask task) {
        getModel().unbindPlatformAccount(context, account, task);
    }

    @Override
    public void onAuthUrl(String url) {
        // Opens WebOAuthActivity with url as its data; NEW_TASK lets startActivity work from a
        // context that is not an Activity, which the stored context need not be.
        Intent intent = new Intent(getContext(), WebOAuthActivity.class);
        intent.setData(Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    /**
     * Each platform check asks the SocialAccountManager singleton by platform id; the phone check
     * uses the literal id phone.
     */
    @Override
    public boolean isLineEnabled() {
        return SocialAccountManager.getInstance().isPlatformEnabled(CoreModelItem.LINE.id);
    }

    @Override
    public boolean isPhoneEnabled() {
        return SocialAccountManager.getInstance().isPlatformEnabled("phone");
    }

    @Override
    public boolean isExtraPlatformEnabled() {
        return SocialAccountManager.getInstance().isPlatformEnabled(CoreModelItem.EXTRA_PLATFORM.id);
    }

    /** Ends the session on the account server; the callback hears the answer on the main thread. */
    @Override
    public void logout(Context context, final LoginCallback callback) {
        // The URL is read on the caller's thread; only the request and parsing run on the worker
        // thread named AccountLogout.
        final String url = NetworkHelper.getInstance().getLogoutUrl();
        new Thread(() -> {
            // Stays ERROR_NO_ANSWER when the answer is null or empty, or when fetching or parsing
            // throws, so the callback then hears onError with this code and a null message or the
            // exception's message.
            int error = UserInfoFetcher.ERROR_NO_ANSWER;
            String message = null;
            try {
                String answer = TokenCodecDelegate.getInstance().encodeValue(url);
                if (answer != null && answer.length() != 0) {
                    JSONObject json = new JSONObject(answer);
                    // An answer that AbsApiThread.isApiSuccess accepts gives 0; otherwise the code
                    // is the data object's error_code, falling back to ERROR_NO_ANSWER when data
                    // or the key is missing. For example, a rejected answer whose data holds
                    // error_code 1105 gives 1105.
                    error = AbsApiThread.isApiSuccess(json) ? 0 : json.optJSONObject("data") != null
                            ? json.optJSONObject("data").optInt("error_code", error) : error;
                    // The top-level message is read whatever the outcome, and is null when absent;
                    // only the onError path passes it on.
                    message = json.optString("message", null);
                }
            } catch (Throwable t) {
                message = t.getMessage();
            }
            // Effectively final copies, so the main-thread lambda can capture the outcome.
            final int code = error;
            final String text = message;
            main.post(() -> {
                // A code of 0 is reported through onCancel, as the sign-out contract says; every
                // other code goes to onError together with the message.
                if (code == 0) {
                    callback.onCancel();
                } else {
                    callback.onError(code, text);
                }
            });
        }, "AccountLogout").start();
    }

    /**
     * Asks the account server to send a login code to mobile; the callback hears onSuccess, onFail
     * with the server's message (e.g. a captcha is needed) or onError with its code, on the main
     * thread.
     */
    @Override
    public void sendSmsCode(Context context, String mobile, String captcha, int type, int unbindExist,
                            final SendCodeCallback callback) {
        // The LinkedHashMap passes the form to signParams in insertion order (mobile, captcha,
        // type, unbind_exist); captcha is left out entirely when it is null.
        final Map<String, String> form = new LinkedHashMap<>();
        form.put("mobile", mobile);
        if (captcha != null) {
            form.put("captcha", captcha);
        }
        form.put("type", String.valueOf(type));
        form.put("unbind_exist", String.valueOf(unbindExist));
        // The URL is read on the caller's thread; the request itself runs on the worker thread
        // named AccountSendCode.
        final String url = NetworkHelper.getInstance().getSendCodeUrl();
        new Thread(() -> {
            // The response starts as a failure that carries the requested mobile and
            // ERROR_NO_ANSWER, so a null or empty answer, or a throw, ends in onError with that
            // code.
            final ApiResponse<SendCodeResponse> response = new ApiResponse<>(false, type, new SendCodeResponse());
            response.data.mobile = mobile;
            response.error = UserInfoFetcher.ERROR_NO_ANSWER;
            try {
                String answer = TokenCodecDelegate.getInstance().signParams(url, form);
                if (answer != null && answer.length() != 0) {
                    JSONObject json = new JSONObject(answer);
                    JSONObject data = json.optJSONObject("data");
                    // Success comes from the top-level answer, but the code, retry time, captcha
                    // and description come only from the data object; without data, those keep
                    // their defaults, so even a success then still carries ERROR_NO_ANSWER in
                    // error.
                    response.success = AbsApiThread.isApiSuccess(json);
                    if (data != null) {
                        response.data.retryTime = data.optInt("retry_time");
                        response.data.captcha = data.optString("captcha", null);
                        // error_code is used when present; otherwise the code is 0 on success and
                        // ERROR_NO_ANSWER on failure.
                        response.error = data.optInt("error_code", response.success ? 0 : response.error);
                        response.errorMsg = data.optString("description", null);
                    }
                }
            } catch (Throwable t) {
                // A throw leaves no description, so the outcome falls through to onError rather
                // than onFail.
                response.errorMsg = null;
            }
            main.post(() -> {
                // Success is checked first, so it wins even when a description came back. For
                // example, a failed answer whose data has error_code 1101 and a description goes
                // to onFail, and without the description it goes to onError with 1101.
                if (response.success) {
                    callback.onSuccess(response);
                } else if (response.errorMsg != null) {
                    callback.onFail(response, response.errorMsg);
                } else {
                    callback.onError(response, response.error);
                }
            });
        }, "AccountSendCode").start();
    }

}
