/*
 * Implements the account module's host interface on top of app-level singletons. Login state and
 * listeners go to AccountDataManager, platform checks and lists to the SpipeStorage service,
 * activity results, statistics and core-model notices to SocialAuthHelper, and web view work to
 * WebViewHelper and HybridWebUtils. It has no fields, so each call reads the current value from
 * those sources or from AppConstants and HostConfig statics.
 */
package com.ss.android.application.social.auth;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.framework.legacy.service.url.HostConfig;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.google.gson.reflect.TypeToken;
import com.ss.android.application.app.core.AccountDataManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.WebViewHelper;
import com.ss.android.application.app.spipe.LogoutListenerRegistry;
import com.ss.android.application.app.spipe.SpipeStorage;
import com.ss.android.application.social.account.AccountWebHost;
import com.ss.android.application.social.account.business.model.AccountInfo;
import com.ss.android.application.social.account.business.model.callback.LoginCallback;
import com.ss.android.application.social.account.business.view.AccountRefreshListener;
import com.ss.android.buzz.login.UserInfo;
import com.ss.android.coremodel.CoreModelItem;
import com.ss.android.framework.hybird.HybridWebUtils;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.utils.GsonProvider;

import java.lang.reflect.Type;
import java.util.Locale;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SocialAccountBridge implements AccountWebHost {
    @Override
    public boolean isLoggedIn() {
        // Reads the static flag at call time rather than asking AccountDataManager, which
        // registerListener(LoginCallback) uses instead.
        return AppConstants.loggedIn;
    }

    @Override
    public int getLoginType() {
        return HostConfig.apiVersion;
    }

    @Override
    public void setFlag(Context context, String source, Boolean isLogin) {
        AccountDataManager.getInstance().refreshWithSessionAndFlag(context, source, isLogin);
    }

    @Override
    public void reportDetailedStatistic(Context context, EventParamHelper helper, String category, String tag,
                                        String action, String platform, String source, String label,
                                        int loginType, String refer) {
        AccountDataManager.getInstance().reportAccountEvent(context, helper, category, tag, action, platform, source, label
                , loginType, refer);
    }

    @Override
    public void reportStatistic(Context context, EventParamHelper helper, String category, String tag, String label) {
        SocialAuthHelper.INSTANCE.loginWithPlatform(context, helper, category, tag, label);
    }

    @Override
    public boolean isPlatformEnabled(String platform) {
        // Asks SpipeStorage whether the platform is allowed, while isPlatformBound asks whether it
        // is the current user's; the service is looked up on each call.
        return ServiceManager.getServiceOrNull(SpipeStorage.class).isAllowed(platform);
    }

    @Override
    public void registerListener(AccountRefreshListener listener) {
        // Paired with unregisterViewCallback, which removes the same listener from
        // AccountDataManager.
        AccountDataManager.getInstance().addListener(listener);
    }

    @Override
    public void registerListener(final LoginCallback callback) {
        // Either way the callback only ever receives onCancel: when logged in it is queued through
        // the LogoutListenerRegistry service's runOnMainThread, otherwise it is called at once on
        // the current thread.
        if (AccountDataManager.getInstance().isLogin()) {
            final LogoutListenerRegistry outListener = ServiceManager.getServiceOrNull(LogoutListenerRegistry.class);
            outListener.runOnMainThread(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    if (callback != null) {
                        callback.onCancel();
                    }
                    // Returning null satisfies the Function0<Unit> signature from Java.
                    return null;
                }
            });
        } else {
            if (callback != null) {
                callback.onCancel();
            }
        }
    }

    @Override
    public boolean isPlatformBound(String platform) {
        return ServiceManager.getServiceOrNull(SpipeStorage.class).isCurrentUser(platform);
    }

    @Override
    public boolean handleActivityResult(int requestCode, Intent data) {
        // The one-argument variant checks the connect-switch callback, while the context variant
        // below handles a general auth callback; both return SocialAuthHelper's boolean unchanged.
        return SocialAuthHelper.INSTANCE.isConnectSwitchCallback(requestCode, data);
    }

    @Override
    public boolean handleActivityResultWithContext(Context context, int requestCode, Intent data) {
        return SocialAuthHelper.INSTANCE.handleAuthCallback(context, requestCode, data);
    }

    @Override
    public void unregisterViewCallback(AccountRefreshListener listener) {
        AccountDataManager.getInstance().removeListener(listener);
    }

    @Override
    public CoreModelItem[] getPlatforms() {
        return ServiceManager.getServiceOrNull(SpipeStorage.class).getUserArray();
    }

    @Override
    public void notifyCoreModel(Context context, CoreModelItem info) {
        SocialAuthHelper.INSTANCE.shareApp(context, info);
    }

    @Override
    public void runWithStatistics(Context context, EventParamHelper helper, final Runnable runnable, int type, int loginStyleType) {
        // Registers a throwaway subscriber before the chained call below, so a SocialPlaceholder
        // posted afterwards is caught; on the first such event, delivered on the main thread, it
        // runs the runnable once and unregisters itself.
        EventBus.getDefault().register(new Object() {
            @Subscribe(threadMode = ThreadMode.MAIN)
            public void onEvent(SocialPlaceholder eventParam) {
                runnable.run();
                EventBus.getDefault().unregister(this);
            }
        });
        // Passes the route string, the helper's bundle under the extra key and the login style to
        // a chained builder call.
        com.bytedance.router.h.a(context, "//topbuzz/buzz/update_profile")
                .a("arouter_extra_bundle_9527", helper.toBundle(null))
                .a("login_style", loginStyleType).a();
    }

    @Override
    public void setLoginInfo(UserInfo userInfo) {
        AccountDataManager.getInstance().updatePlatformInfo(userInfo);
    }

    @Override
    public void onLoginResult(boolean success, int platform, AccountInfo accountInfo) {
        AccountDataManager.getInstance().notifyListenersAsync(success, platform, accountInfo);
    }

    @Override
    public Locale getLocale() {
        return AppData.getInstance().getLocale();
    }

    @Override
    public void loadUrl(String url, WebView webView) {
        WebViewHelper.loadUrl(url, webView);
    }

    @Override
    public void bindWebView(Context context, WebView webView) {
        HybridWebUtils.pauseWebView(context, webView);
    }

    @Override
    public void injectScript(WebView webView) {
        HybridWebUtils.destroyWebView(webView);
    }

    @Override
    public Map<String, String> getCookies() {
        // Returns null when the flag string is missing, empty or the literal false; otherwise it
        // is parsed as a JSON object of string pairs, so {"sid":"x"} yields a one-entry map.
        if (TextUtils.isEmpty(AppConstants.FLAG_STRING)) {
            return null;
        }
        if ("false".equals(AppConstants.FLAG_STRING)) {
            return null;
        }

        Map<String, String> cookies = null;
        try {
            // The anonymous TypeToken subclass keeps the Map<String, String> generic type, which
            // erasure would otherwise lose, so Gson builds string values.
            Type type = new TypeToken<Map<String, String>>() {}.getType();
            cookies = GsonProvider.getGson().fromJson(AppConstants.FLAG_STRING, type);
        } catch (Exception e) {
        }
        // Any parse failure is swallowed and null returned, as in the disabled cases above.
        return cookies;
    }
}
