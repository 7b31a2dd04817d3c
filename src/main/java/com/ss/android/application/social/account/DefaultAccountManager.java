package com.ss.android.application.social.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.i18n.servicecache.ServiceManager;
import com.bytedance.sdk.account.flow.task.LoginTaskBase;
import com.bytedance.sdk.account.flow.task.ModifyTaskBase;
import com.bytedance.sdk.account.flow.task.OneLoginGsmaTask;
import com.bytedance.sdk.account.flow.task.QueryTaskBase;
import com.bytedance.sdk.account.flow.task.RegisterTaskBase;
import com.bytedance.sdk.account.flow.task.ShareTaskBase;
import com.ss.android.application.social.account.business.model.callback.AccountCallback;
import com.ss.android.application.social.account.business.model.callback.ActionCallback;
import com.ss.android.application.social.account.business.model.callback.LoginCallback;
import com.ss.android.application.social.account.business.navigator.DefaultLoginNavigator;
import com.ss.android.application.social.account.business.navigator.LoginNavigator;
import com.ss.android.application.social.account.client.AccountClientFactory;
import com.ss.android.application.social.account.client.email.view.EmailAuthView.EmailAuthCallback;
import com.ss.android.application.social.login.SocialLoginHandler;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.utils.app.AppContext;

/**
 * Most calls are forwarded unchanged to the navigator or the request model, each created lazily on
 * first use.
 */
public class DefaultAccountManager extends AccountBase{

    private Context context;
    public DefaultAccountManager(){
        super();
        // Read once at construction. The navigator built later is bound to this context, not to
        // the context passed into each method.
        context = ServiceManager.getServiceOrNull(AppContext.class).getContext();
    }

    /**
     * Behaves the same as the base version: one DefaultLoginNavigator, created on first call and
     * reused.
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

    @Override
    public void startLoginActivity(Context context, String entry, Bundle bundle) {
        // The context passed in here is used for this call only; the navigator keeps its own.
        getBusiness().startLoginActivity(context, entry, bundle);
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
    public boolean isLoginActivity(Context activity) {
        return getBusiness().isLoginActivity(activity);
    }

    @Override
    public void setAccessToken(String platform) {
        // A new client is obtained from the factory on each call, so nothing is kept between calls
        // here.
        AccountClientFactory.create(platform).setAccessToken();
    }

    @Override
    public void requestToken(Context context, String platform) {
        // Same as above: one client per call, chosen by platform.
        AccountClientFactory.create(platform).requestToken(context);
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
    public boolean isLoginFinished() {
        // Reads the shared handler's isEnabled. With the default handler this is always false.
        return SocialLoginHandler.getInstance().isEnabled();
    }

    @Override
    public void sendVerifyCode(Context context, String eventName, int scene,
                               int flags, Boolean eventLabel, ActionCallback loginCallback) {
        // eventLabel is a boxed Boolean and is forwarded as is, including null.
        getModel().sendVerifyCode(context, eventName, scene, flags, eventLabel, loginCallback);
    }

    @Override
    public void startUserInfoFetch(Context context, EventParamHelper tag,
                                   int type, String platform, String action, String authorization,
                                   String from, String fromInfo, int scene, String key, int status, String scope, ActionCallback callback) {
        // Many parameters share a type, so the argument order must match the model's signature
        // exactly. Swapping two strings would still compile.
        getModel().startUserInfoFetch(context, tag, type, platform, action, authorization, from, fromInfo, scene, key, status, scope, callback);
    }

    @Override
    public void reportDetailedVerifyCode(Context context, EventParamHelper tag,
                                         String phone, int geoId, String platform, String event, String userId, String code,
                                         String eventName, int flags, String from, int eventLabel, String scene, ActionCallback callback) {
        // Same rule here: positional strings and ints are passed straight through in declared
        // order.
        getModel().reportDetailedVerifyCode(context, tag, phone, geoId, platform, event, userId, code, eventName, flags, from, eventLabel, scene, callback);
    }

    @Override
    public void reportVerifyCode(Context context, EventParamHelper tag, String phone,
                                 String platform, String action, int mode, String source, ActionCallback callback) {
        getModel().reportVerifyCode(context, tag, phone, platform, action, mode, source, callback);
    }

    @Override
    public void registerAccountListener(Context context, LoginCallback callback) {
        getModel().registerAccountListener(context, callback);
    }

    @Override
    public void requestEmailLogin(Context context, String email, String password,
                                  EmailAuthCallback emailCallback, ActionCallback callback) {
        getModel().requestEmailLogin(context, email, password, emailCallback, callback);
    }

    @Override
    public void requestLoginWithCallback(Context context, String loginTyle, LoginCallback callback) {
        getModel().requestLoginWithCallback(context, loginTyle, callback);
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
        // callback is a String and the task goes in the last slot, passed in the order declared.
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
        // The parameter named string is a Context and is forwarded directly.
        return getModel().getLoginStatus(string);
    }

    @Override
    public void unbindPlatformAccount(Context context, String account, OneLoginGsmaTask task) {
        getModel().unbindPlatformAccount(context, account, task);
    }

}
