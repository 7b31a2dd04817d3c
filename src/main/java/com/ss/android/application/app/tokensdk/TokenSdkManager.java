/*
 * Connects the token SDK to the app. initialize reads three remote switches, configures
 * TokenManager with host, domain filter, refresh interval, network fetcher and duration monitor,
 * then subscribes to device-registration and session-expiry events. Device events trigger a single
 * TokenManager.update. A session expiry is reported to TokenManager and, when logout is switched
 * on, starts one logout guarded by logoutPending, whose callback clears the flag; a sign-in dialog
 * may follow on the current activity. The three switches are assigned only in initialize, so they
 * read false until it has run.
 */
package com.ss.android.application.app.tokensdk;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.framwork.core.monitor.MonitorUtils;
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.framework.legacy.service.url.HostConfig;
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.HttpClient;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.account.token.IBaseTtNetApi;
import com.ss.android.account.token.TokenConfig;
import com.ss.android.account.token.TokenManager;
import com.ss.android.agilelogger.ALog;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.spipe.LogoutListenerRegistry;
import com.ss.android.application.social.account.business.model.callback.LoginCallback;
import com.ss.android.application.social.account.business.session.SessionExpireNotifier;
import com.ss.android.buzz.BuzzSPModel;
import com.ss.android.buzz.account.QuickLoginHelper;
import com.ss.android.buzz.event.BuzzEvents;
import com.ss.android.buzz.event.StatisticSendKt;
import com.ss.android.deviceregister.DeviceRegisterManager;
import com.ss.android.framework.statistic.model.StatisticSender;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;

import org.json.JSONObject;

public class TokenSdkManager {

    /**
     * Copied from the remote token SDK settings: sdkOpen gates header lookup and the expiry report
     * to TokenManager, while logoutOpen and dialogOpen gate the forced logout and its dialog.
     */
    private static boolean sdkOpen;
    private static boolean logoutOpen;
    private static boolean dialogOpen;
    /**
     * True from the moment an expiry starts a logout until logoutCallback answers, so overlapping
     * expiries produce only one logout.
     */
    private static final AtomicBoolean logoutPending = new AtomicBoolean(false);
    static Context appContext;

    /**
     * Set by tryUpdate so that TokenManager.update runs at most once.
     */
    private static boolean tokenUpdated = false;
    // 登出回调，回调后移除自身监听
    static LoginCallback logoutCallback = new LoginCallback() {

        @Override
        public void onCancel() {
            ALog.i("TokenSdkManager", "ILogoutCallback,success");
            StatisticSendKt.send(new BuzzEvents.AccountLogoutSuccess("passport_logout"), appContext);
            // onCancel is the branch that records the logout-success event; both branches drop the
            // listener and clear logoutPending so a later expiry can log out again.
            ServiceManager.getServiceOrNull(LogoutListenerRegistry.class).removeListener(logoutCallback);
            logoutPending.set(false);
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            ALog.i("TokenSdkManager", "ILogoutCallback,onfail,error=" + errorCode + ",errorMessage=" + errorMessage);
            ServiceManager.getServiceOrNull(LogoutListenerRegistry.class).removeListener(logoutCallback);
            logoutPending.set(false);
        }
    };

    public static void initialize(Context context) {
        if (!AppConstants.TOKEN_SDK_ENABLED) {
            return;
        }
        // Stored first because logoutCallback and onSessionExpired send statistics with this
        // context.
        appContext = context;
        sdkOpen = BuzzSPModel.BuzzSettingsModel.tokenSdkConfig().getValue().getSdkEnable();
        logoutOpen = BuzzSPModel.BuzzSettingsModel.tokenSdkConfig().getValue().getLogoutEnable();
        dialogOpen = BuzzSPModel.BuzzSettingsModel.tokenSdkConfig().getValue().getDialogEnable();
        ALog.i("TokenSdkManager", "SDK_OPEN=" + sdkOpen + ",LOGOUT_OPEN=" + logoutOpen + ",DIALOG_OPEN=" + dialogOpen);
        // With the SDK off, no device or session-expiry listener is added and getTokenHeaderMap
        // keeps returning null.
        if (!sdkOpen) {
            return;
        }

        final String IsubHostUrl = HostConfig.httpsIsubHost;
        final List<String> mDomainFilter = new ArrayList();
        mDomainFilter.add("first-domain.example");
        mDomainFilter.add("second-domain.example");

        // TokenManager is set up before the listeners below are registered, because their
        // callbacks call TokenManager.update and onResponse; the interval is in milliseconds, 20 ×
        // 60 × 1000 = 1,200,000.
        TokenManager.init(context, new TokenConfig()
                .setEnabled(true)
                .setHost(IsubHostUrl)
                .setDomainFilter(mDomainFilter)
                //20分钟
                .setInterval(20 * 60 * 1000L)
                .setNetApi(new IBaseTtNetApi() {
                    @Override
                    public String execute(int type, String url) throws Exception {
                        // The type argument is ignored; every call is a plain fetch of the URL
                        // through the app's HttpClient, and the response text goes back to the
                        // SDK.
                        return ServiceManager.getServiceOrNull(HttpClient.class).fetchByUrl(url);
                    }
                })
                .setMonitor((serviceName, duration, extra) -> {
                    monitorDuration(serviceName, duration, extra);
                }));

        DeviceRegisterManager.addListener(deviceListener);

        //监听 session 过期事件
        SessionExpireNotifier.addListener((url) -> onSessionExpired(url));

    }

    private static void monitorDuration(String serviceName, JSONObject duration, JSONObject extra) {
        ALog.i("TokenSdkManager", "monitorDuration,serviceName=" + serviceName + ",duration=" + duration
                + ",extra=" + extra);
        MonitorUtils.monitorDuration(serviceName, duration, extra);
    }

    public static void clearToken() {
        ALog.i("TokenSdkManager", "clearToken");
        TokenManager.clearToken();
    }

    /**
     * 返回 token header
     */
    public static Map<String, String> getTokenHeaderMap(String urlStr) {
        // Returns null, not an empty map, when the SDK is off or initialize has not run.
        if (sdkOpen) {
            ALog.i("TokenSdkManager", "getTokenHeaderMap");
            return TokenManager.getTokenHeaders(urlStr);
        }
        return null;
    }

    /**
     * Session 过期回调
     */
    private static void onSessionExpired(String apiCode) {
        ALog.i("TokenSdkManager", "onSessionExpired");
        StatisticSender.send(new BuzzEvents.AccountSessionExpired());
        // The expiry reaches TokenManager as a failed response with no headers, keyed by the value
        // the notifier passed.
        if (sdkOpen) {
            //通知token sdk sessionExpire
            TokenManager.onResponse(apiCode, null, false, null);
        }
        // compareAndSet lets only the first expiry through while a logout is pending; later ones
        // still log and report but skip the logout and dialog.
        if (logoutOpen && logoutPending.compareAndSet(false, true)) {
            StatisticSendKt.send(new BuzzEvents.AccountLogoutClick("passport_logout", true), appContext);

            // The listener is added before logout starts so its result callback cannot be missed.
            ServiceManager.getServiceOrNull(LogoutListenerRegistry.class).addListener(logoutCallback);
            //1. 登出
            ServiceManager.getServiceOrNull(LogoutListenerRegistry.class).logout();
            //2. 展示一个dialog
            if (dialogOpen ) {
                Activity activity = AppData.getInstance().getCurrentActivity();
                // showLogoutDialog casts to AppCompatActivity to reach its support fragment
                // manager, so a null or other activity gets no dialog although the logout still
                // runs; the dialog is posted to the UI thread because fragment transactions must
                // run there.
                if (activity instanceof AppCompatActivity) {
                    activity.runOnUiThread(() -> showLogoutDialog(activity));
                }
            }


        }

    }

    private static void showLogoutDialog(Activity activity) {
        AccountErrorDialog dialog = new AccountErrorDialog();
        // Signing in from the dialog opens quick login on the same activity.
        dialog.setOnSignInAction(() -> logoutFromDialog(activity));
        dialog.show(((AppCompatActivity) activity).getSupportFragmentManager(), "TokenSdkManager");

    }

    //跳转到 登录界面
    private static Unit logoutFromDialog(Activity activity) {
        ServiceManager.getServiceOrNull(QuickLoginHelper.class).quickLogin(((AppCompatActivity) activity), "passport_logout", () -> unitAction());
        return null;
    }

    private static Unit unitAction() {
        //tokenSdk 的 dialog 监听 忽略
        return null;
    }


    // 仅执行一次
    static void tryUpdate() {
        // Whichever device event arrives first triggers the update; later events only log.
        if (!tokenUpdated) {
            ALog.i("TokenSdkManager", "tryUpdate success");
            TokenManager.update();
            tokenUpdated = true;
        }
    }

    private static DeviceRegisterManager.OnDeviceInfoListener deviceListener = new DeviceRegisterManager.OnDeviceInfoListener() {
        @Override
        public void onDeviceRegistrationInfoChanged(String did, String iid) {
            ALog.i("TokenSdkManager", "onDeviceRegistrationInfoChanged,did=" + did + ",iid=" + iid
                    + ". sdk's did=" + DeviceRegisterManager.getDeviceId());


            tryUpdate();
        }

        @Override
        public void onRemoteConfigUpdate(boolean success, boolean is_first_time_launch) {
            ALog.i("TokenSdkManager", "onRemoteConfigUpdate,suc=" + success + ",noPreDid=" + is_first_time_launch
                    + ". sdk's did=" + DeviceRegisterManager.getDeviceId());

            tryUpdate();
        }

        @Override
        public void onDidLoadLocally(boolean success) {
            ALog.i("TokenSdkManager", "onDidLoadLocally,success=" + success + ". sdk's did=" + DeviceRegisterManager.getDeviceId());

            // A failed local load does not trigger the update; a later registration or
            // remote-config event still can.
            if (success) {
                tryUpdate();
            }
        }
    };


}
