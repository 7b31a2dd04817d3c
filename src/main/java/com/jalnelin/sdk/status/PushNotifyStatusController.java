/*
 * Decides whether push notifications may be shown by combining two gates: an app-level switch and
 * the operating system's per-app notification setting. The app-level switch is gated by a server
 * flag cached in AppSettingsCache, and only then is it read from JobModel storage. The static
 * sNotifyEnabled holds an in-memory copy of the switch. loadLocalData and saveDataIntoLocal move
 * it to and from the notify_enabled preference key, and handleSaveData copies it into JobModel.
 * notifyPushStatusChanged updates the copy and sends a change on to the init status service,
 * JobModel and the push proxy, and checkNotifyStatusState puts the proxy back in line when it
 * disagrees with the app-level result.
 */
package com.jalnelin.sdk.status;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.bytedance.i18n.business.framework.init.service.InitStatus;
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.framework.push.service.PushService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.jalnelin.job.JobModel;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.util.AppSettingsCache;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.pushmanager.client.ModifyProxyPresenterImpl;
import com.ss.android.utils.kit.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class PushNotifyStatusController implements PushService {
    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";
    private static final String TAG = "NotificationUtils";
    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
    public static final boolean DEFAULT_COLD_BOOT_PUSH_STATUS = true;
    /**
     * Static, so every instance shares one process-wide value. It starts true until loadLocalData,
     * setNotifyEnableVarValue or notifyPushStatusChanged assigns it.
     */
    public static boolean sNotifyEnabled = true;

    @Override
    public boolean getDefaultPushStatus() {
        // Returns false on a cold boot and true otherwise. loadLocalData uses it as the fallback
        // when no notify_enabled value is stored.
        return !AppConstants.isColdBoot;
    }

    @Override
    public boolean isPushEnable(Context context) {
        // Both gates must pass. The app check runs first, so the system query is skipped when the
        // app switch is off.
        return isAppPushEnable() && isSystemPushEnable(context);
    }

    @Override
    public boolean isAppPushEnable() {
        // The server flag overrides the user's choice: when it disallows, the stored switch is not
        // read at all.
        if (getAllowSettingsNotifyEnable(BaseApplication.getInstance())) {
            return getNotifyStatusFromSp();
        } else {
            return false;
        }
    }

    @Override
    public boolean isSystemPushEnable(Context context) {
        return isNotificationEnabled(context);
    }

    /**
     * Both branches use reflection to reach non-public platform methods. Any exception, or an SDK
     * level below KITKAT, falls through to returning true, so notifications count as enabled
     * whenever the state cannot be determined.
     */
    public boolean isNotificationEnabled(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Context.NOTIFICATION_SERVICE
                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService("notification");
                // Calls the manager's non-public getService, then asks the returned object for
                // areNotificationsEnabledForPackage with this package name and the app's uid.
                Method sService = mNotificationManager.getClass().getDeclaredMethod("getService");
                sService.setAccessible(true);
                Object sINotificationManager = sService.invoke(mNotificationManager);
                ApplicationInfo appInfo = context.getApplicationInfo();
                String pkg = context.getApplicationContext().getPackageName();
                int uid = appInfo.uid;
                Method areNotificationsEnabledForPackage = sINotificationManager.getClass()
                        .getDeclaredMethod("areNotificationsEnabledForPackage", String.class, Integer.TYPE);
                areNotificationsEnabledForPackage.setAccessible(true);

                return (boolean) areNotificationsEnabledForPackage.invoke(sINotificationManager, pkg, uid);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // From KITKAT up to below O the setting comes from app-ops. The
                // OP_POST_NOTIFICATION constant is looked up by name, then checkOpNoThrow(op, uid,
                // package) is compared with MODE_ALLOWED.
                AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                int uid = context.getApplicationInfo().uid;

                Class appOpsClass = Class.forName(AppOpsManager.class.getName());

                Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);

                Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);

                // The field is static, so the object passed to get is ignored.
                int value = (int) opPostNotificationValue.get(Integer.class);

                // Any mode other than MODE_ALLOWED yields false.
                return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, AppConstants.PACKAGE_NAME) == AppOpsManager.MODE_ALLOWED);
            }
        } catch (Exception e) {
            Logger.e(TAG, "isNotificationEnabled", e);
        }
        return true;
    }

    /**
     * 获取缓存的推送开关状态--缓存的变量值
     */
    @Deprecated
    public boolean getAppPushEnabled() {
        // Same gate as isAppPushEnable, but returns the in-memory flag instead of the value stored
        // in JobModel, so the two can differ until they are saved in sync.
        if (getAllowSettingsNotifyEnable(BaseApplication.getInstance())) {
            return sNotifyEnabled;
        } else {
            return false;
        }
    }

    /**
     * 保存推送的开关状态，持久化
     */
    @Override
    public void saveNotifyStatusIntoSp(boolean enabled) {
        // The persisted switch lives in JobModel, and getNotifyStatusFromSp reads it back from
        // there.
        JobModel.getInstance().setNotifyEnable(enabled);
    }

    /**
     * 返回推送开关状态
     */
    public boolean getNotifyStatusFromSp() {
        return JobModel.getInstance().isNotifyEnabled();
    }

    @Override
    public boolean getNotifyEnableVarValue() {
        return sNotifyEnabled;
    }

    @Override
    public void setNotifyEnableVarValue(boolean notifyEnabled) {
        sNotifyEnabled = notifyEnabled;
    }

    public boolean getAllowSettingsNotifyEnable(Context context) {
        try {
            // 首次调用时读取并缓存设置：初始化服务未就绪时从 SharedPreferences 读取
            if (AppSettingsCache.allowSettingsNotifyEnable == -1) {
                if (!ServiceManager.getServiceOrNull(InitStatus.class).isInitialized()) {
                    AppSettingsCache.allowSettingsNotifyEnable = context.getSharedPreferences(
                            "app_setting", Context.MODE_PRIVATE).getInt("allow_settings_notify_enable", 1);
                } else {
                    AppSettingsCache.allowSettingsNotifyEnable = ServiceManager.getServiceOrNull(InitStatus.class).getAllowSettingsNotifyEnable();
                }
            }
            // -1 marks the cache as not yet filled. Once it is set, this method does not read the
            // preferences or InitStatus again. Any positive value allows, and the preference
            // default of 1 allows when the key is absent; a stored 0 disables.
            return AppSettingsCache.allowSettingsNotifyEnable > 0;
        } catch (Exception e) {
            // On an exception the check allows notifications, and the cache stays unfilled, so the
            // next call tries again.
            return true;
        }
    }

    @Override
    public void handleSaveData(Context appContext) {
        // Saves through whatever PushService ServiceManager returns rather than through this
        // instance directly.
        PushService pushService = ServiceManager.getServiceOrNull(PushService.class);
        pushService.saveNotifyStatusIntoSp(sNotifyEnabled);
    }

    @Override
    public void loadLocalData(SharedPreferences globalSettingsPref) {
        // A null preferences object leaves sNotifyEnabled unchanged.
        if (globalSettingsPref == null) {
            return;
        }
        // With no stored key, a cold boot starts with the switch off and any other start starts
        // with it on.
        sNotifyEnabled = globalSettingsPref.getBoolean("notify_enabled", getDefaultPushStatus());
    }

    @Override
    public void saveDataIntoLocal(SharedPreferences.Editor editor) {
        if (editor == null) {
            return;
        }
        // Only writes into the given editor; committing or applying it is left to the caller.
        editor.putBoolean("notify_enabled", PushNotifyStatusController.sNotifyEnabled);
    }

    /**
     * 推送状态改变回调
     */
    @Override
    public void notifyPushStatusChanged(Boolean enable) {
        // AppData is updated on every call, even when the value has not changed. A null enable
        // throws NullPointerException when it is unboxed for the comparison below, after this line
        // has already run.
        AppData.getInstance().updatePushStatus(enable);
        if (sNotifyEnabled != enable) {
            sNotifyEnabled = enable;
            // After the in-memory flag changes, the new value goes to the init status service,
            // then to JobModel storage, then to the push proxy.
            ServiceManager.getServiceOrNull(InitStatus.class).setNotifyEnabled(sNotifyEnabled);
            saveNotifyStatusIntoSp(enable);
            ModifyProxyPresenterImpl.getInstance().setEnabled(BaseApplication.getInstance(), enable);
        }
    }

    /**
     * 检查通知状态
     */
    @Override
    public void checkNotifyStatusState(Context context) {
        try {
            boolean appEnable = isAppPushEnable();
            boolean pushModuleEnable = ModifyProxyPresenterImpl.getInstance().isEnabled(context);
            // Writes only when the two disagree. For example, an app-level true with the proxy
            // reporting false sets the proxy to enabled.
            if (appEnable != pushModuleEnable) {
                ModifyProxyPresenterImpl.getInstance().setEnabled(BaseApplication.getInstance(), isAppPushEnable());
            }
        } catch (Throwable throwable) {
            // Failures are reported and swallowed, so this check never throws to its caller.
            ThrowableReporter.reportThrowable(throwable);
        }
    }
}
