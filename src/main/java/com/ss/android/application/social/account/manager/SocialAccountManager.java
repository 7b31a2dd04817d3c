/*
 * Provides one shared account host that forwards each AccountWebHost call to the object returned
 * by the inherited getComponent. It overrides findExisting to return the host registered with
 * ServiceManager and createDefault to return a stub whose methods do nothing and return false,
 * zero, null or an empty array. Callers such as WebOAuthActivity obtain it through getInstance and
 * call loadUrl, getPlatforms, notifyCoreModel, bindWebView and injectScript without holding the
 * underlying host.
 */
package com.ss.android.application.social.account.manager;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.ss.android.application.social.account.AccountWebHost;
import com.ss.android.application.social.account.component.AccountComponent;
import com.ss.android.application.social.account.business.model.AccountInfo;
import com.ss.android.application.social.account.business.model.callback.LoginCallback;
import com.ss.android.application.social.account.business.view.AccountRefreshListener;
import com.ss.android.buzz.login.UserInfo;
import com.ss.android.coremodel.CoreModelItem;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.utils.app.SingletonHolder;

import java.util.Locale;
import java.util.Map;

/**
 * Social Account Management.
 */
public class SocialAccountManager extends BaseAccountManager implements AccountWebHost {

    /**
     * createInstance is the only caller of the private constructor, so getInstance is the way to
     * reach the manager.
     */
    private static SingletonHolder<SocialAccountManager> instanceHolder = new SingletonHolder<SocialAccountManager>() {
        @Override
        protected SocialAccountManager createInstance() {
            return new SocialAccountManager();
        }
    };

    /**
     * Each call builds a new stub through createStubService rather than reusing one.
     */
    @Override
    public AccountWebHost createDefault() {
        return createStubService();
    }

    /**
     * Returns whatever getAccountService finds in ServiceManager, which can be null when no
     * AccountWebHost is registered.
     */
    @Override
    public AccountWebHost findExisting() {
        return getService();
    }

    private SocialAccountManager() {
    }

    public static SocialAccountManager getInstance() {
        return instanceHolder.get();
    }

    /**
     * The stub's void methods ignore their arguments and keep no state. Its queries return fixed
     * values, so callers must handle those values.
     */
    public AccountWebHost createStubService() {
        return new AccountWebHost() {
            @Override
            public void registerListener(
                    AccountRefreshListener mAccountRefreshListener) {

            }

            @Override
            public void loadUrl(String url, WebView webView) {

            }

            @Override
            public void bindWebView(Context context, WebView webView) {

            }

            @Override
            public void injectScript(WebView webView) {

            }

            // Reports logged out with login type 0.
            @Override
            public boolean isLoggedIn() {
                return false;
            }

            @Override
            public int getLoginType() {
                return 0;
            }

            @Override
            public void setFlag(Context mAct, String key, Boolean
                    newValue) {

            }

            @Override
            public void reportStatistic(Context mAct,
                                        com.ss.android.framework.statistic.helper.EventParamHelper helper,
                                        String
                                                page,
                                        String
                                                from,
                                        String
                                                category) {

            }

            @Override
            public boolean isPlatformEnabled(String id) {
                return false;
            }

            @Override
            public void registerListener(com.ss.android.application.social.account.business.model.callback.LoginCallback callback) {

            }

            @Override
            public void onLoginResult(boolean success, int loginType, AccountInfo accountInfo) {

            }

            @Override
            public boolean isPlatformBound(String platform) {
                return false;
            }

            @Override
            public void setLoginInfo(UserInfo loginRequestData) {

            }

            // getLocale and getCookies return null here, so code using them must check for null.
            @Override
            public Locale getLocale() {
                return null;
            }

            @Override
            public Map<String, String> getCookies() {
                return null;
            }

            // Both result handlers report false for every request code.
            @Override
            public boolean handleActivityResult(int requestCode, Intent intent) {
                return false;
            }

            @Override
            public boolean handleActivityResultWithContext(Context context, int requestCode, Intent intent) {
                return false;
            }

            @Override
            public void unregisterViewCallback(AccountRefreshListener callback) {

            }

            // An empty array means loops over the platforms find nothing. In WebOAuthActivity, for
            // example, the platform stays null and the recommendation steps are skipped.
            @Override
            public CoreModelItem[] getPlatforms() {
                return new CoreModelItem[0];
            }

            @Override
            public void notifyCoreModel(Context mAct, CoreModelItem coreModelItem) {

            }

            @Override
            public void runWithStatistics(
                    Context activity,
                    com.ss.android.framework.statistic.helper.EventParamHelper
                            helper,
            Runnable runnable,
            int showDialogResId,
            int gravity) {

            }

            @Override
            public void reportDetailedStatistic(Context mAct,
                                                com.ss.android.framework.statistic.helper.EventParamHelper mStatisticHelper,
                                                String eventName,
                                                String buttonName,
                                                String source,
                                                String sessionKey,
                                                String loginPageType,
                                                String resultStatus,
                                                int errorCode,
                                                String errorMessage) {

            }
        };
    }

    /**
     * Same lookup as getAccountService, exposed under this name for findExisting.
     */
    public AccountWebHost getService() {
        return getAccountService();
    }

    /**
     * Every override from here on passes its arguments unchanged to getComponent() and returns its
     * result. They add no checks, so behaviour, including on null arguments, is the component's.
     */
    @Override
    public void loadUrl(String url, WebView webView) {
        getComponent().loadUrl(url, webView);
    }

    /**
     * WebOAuthActivity calls this from onPause with its WebView.
     */
    @Override
    public void bindWebView(Context context, WebView webView) {
        getComponent().bindWebView(context, webView);
    }

    /**
     * WebOAuthActivity calls this in onDestroy before super.onDestroy, while its WebView field is
     * still set.
     */
    @Override
    public void injectScript(WebView webView) {
        getComponent().injectScript(webView);
    }

    @Override
    public Map<String, String> getCookies() {
        return getComponent().getCookies();
    }

    @Override
    public boolean isLoggedIn() {
        return getComponent().isLoggedIn();
    }

    @Override
    public int getLoginType() {
        return getComponent().getLoginType();
    }

    @Override
    public void setFlag(Context mAct, String key, Boolean
            newValue) {
        getComponent().setFlag(mAct, key, newValue);
    }

    @Override
    public void reportStatistic(Context mAct, EventParamHelper helper,
                                String
                                        page,
                                String
                                        from,
                                String
                                        category) {
        getComponent().reportStatistic(mAct, helper, page, from, category);
    }

    @Override
    public boolean isPlatformEnabled(String id) {
        return getComponent().isPlatformEnabled(id);
    }

    /**
     * Two registerListener overloads exist, chosen by argument type: this one takes an
     * AccountRefreshListener and the next takes a LoginCallback.
     */
    @Override
    public void registerListener(AccountRefreshListener mAccountRefreshListener) {
        getComponent().registerListener(mAccountRefreshListener);
    }

    @Override
    public void registerListener(LoginCallback callback) {
        getComponent().registerListener(callback);
    }

    @Override
    public boolean isPlatformBound(String platform) {
        return getComponent().isPlatformBound(platform);
    }

    @Override
    public boolean handleActivityResult(int requestCode, Intent intent) {
        return getComponent().handleActivityResult(requestCode, intent);
    }

    @Override
    public boolean handleActivityResultWithContext(Context context, int requestCode, Intent intent) {
        return getComponent().handleActivityResultWithContext(context, requestCode, intent);
    }

    /**
     * Takes the same listener type as the first registerListener overload.
     */
    @Override
    public void unregisterViewCallback(AccountRefreshListener callback) {
        getComponent().unregisterViewCallback(callback);
    }

    /**
     * All ten parameters are passed on in their declared order, so reordering them here would
     * silently swap values of the same type.
     */
    @Override
    public void reportDetailedStatistic(Context mAct,
                                        EventParamHelper mStatisticHelper,
                                        String eventName,
                                        String buttonName,
                                        String source,
                                        String sessionKey,
                                        String loginPageType,
                                        String resultStatus,
                                        int errorCode,
                                        String errorMessage) {
        getComponent().reportDetailedStatistic(mAct, mStatisticHelper, eventName, buttonName, source,
                sessionKey, loginPageType, resultStatus, errorCode, errorMessage);
    }

    /**
     * WebOAuthActivity scans this array for the entry whose name equals its URL's platform
     * parameter.
     */
    @Override
    public CoreModelItem[] getPlatforms() {
        return getComponent().getPlatforms();
    }

    /**
     * WebOAuthActivity calls this only for a callback with a non-empty session_key, a matched
     * platform whose recommendShown is false, and a checked box.
     */
    @Override
    public void notifyCoreModel(Context mAct, CoreModelItem coreModelItem) {
        getComponent().notifyCoreModel(mAct, coreModelItem);
    }

    @Override
    public void runWithStatistics(
            Context activity,
            com.ss.android.framework.statistic.helper.EventParamHelper mStatisticHelper,
            Runnable runnable,
            int showDialog,
            int gravity) {
        getComponent().runWithStatistics(activity, mStatisticHelper, runnable, showDialog, gravity);
    }

    @Override
    public void setLoginInfo(UserInfo loginRequestData) {
        getComponent().setLoginInfo(loginRequestData);
    }

    /**
     * Takes the same three values, success flag, login type and account info, as
     * AccountRefreshListener.onAccountRefresh.
     */
    @Override
    public void onLoginResult(boolean success, int loginType, AccountInfo accountInfo) {
        getComponent().onLoginResult(success, loginType, accountInfo);
    }

    /**
     * Can return null, as the stub host does.
     */
    @Override
    public Locale getLocale() {
        return getComponent().getLocale();
    }
}
