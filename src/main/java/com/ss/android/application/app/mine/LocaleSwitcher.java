/*
 * Switches the app's locale and resets the locale-dependent state across services. Outside TopBuzz
 * builds, switchLocale returns at once if the new locale equals the current one. Otherwise it
 * pushes the locale to the provider, host config, locale service and AppLog, refreshes AppData,
 * push and subscription data, clears caches, then restarts or flags a restart. The result of
 * HostConfig.updateHostForLocale decides three things: whether the channel is set, whether
 * preferences and the URI registry are wiped, and what pendingRestart becomes. exitIfNeeded later
 * reads pendingRestart to end the process.
 */
package com.ss.android.application.app.mine;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bytedance.i18n.business.framework.hook.FrameworkHook;
import com.bytedance.i18n.business.framework.legacy.service.appstate.AppStateManager;
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.framework.legacy.service.url.HostConfig;
import com.bytedance.i18n.business.framework.legacy.service.locale.LocaleService;
import com.bytedance.i18n.business.framework.legacy.service.settings.SettingsStore;
import com.bytedance.i18n.business.framework.legacy.service.uri.UriRegistry;
import com.bytedance.i18n.business.framework.push.service.PushLanguageService;
import com.bytedance.i18n.business.framework.push.service.PushResetService;
import com.bytedance.i18n.business.subscribe.service.SubscribeServiceLocator;
import com.bytedance.i18n.business.topbuzzBase.service.TopBuzzImpressionManager;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AppContextHolder;
import com.ss.android.application.article.feed.session.SessionImpressionManager;
import com.ss.android.application.article.share.base.ShareSettings;
import com.ss.android.buzz.tracking.AudioTracker;
import com.ss.android.framework.statistic.AppLog;
import com.ss.android.network.threadpool.ThreadPools2;
import com.ss.android.utils.app.LocaleProvider;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class LocaleSwitcher {
    public static boolean pendingRestart;
    public static boolean switchingLocale;

    public static void switchLocale(Context context, Locale newLocale, boolean rebootImmediately) {
        Locale oldLocale = com.ss.android.application.app.core.AppData.getInstance().getAppLocale();
        // In TopBuzz builds the switch runs again even for an unchanged locale.
        if (!AppConstants.IS_TOPBUZZ && newLocale.equals(oldLocale)) return;
        switchingLocale = true;

        // 强制更新一次locale
        LocaleProvider.getInstance().setLocale(newLocale);

        // True or false here steers the channel update, the preference wipe in onLocaleChanged and
        // pendingRestart in restartApp.
        boolean mainLandSwitch = HostConfig.updateHostForLocale(newLocale);
        // 更新一次appLanguage
        LocaleService service =
                ServiceManager.getService(LocaleService.class);
        service.initLocales(context);

        TopBuzzImpressionManager.resetLocaleData();

        // A local broadcast, so only receivers inside this process get the exit action.
        Intent intent = new Intent("com.ss.android.common.app.action.exit_app");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        // The session is closed before updateLocale runs, so AppLog has not yet been given the new
        // locale when it closes.
        AppLog.getInstance(context).closeSession();
        AppLog.getInstance(context).updateLocale(newLocale);
        AppLog.getInstance(context).uploadLogs(true);
        // The switch_locale channel is set only when updateHostForLocale returned false.
        if (!mainLandSwitch) {
            ServiceManager.getService(AppStateManager.class)
                    .setChannel("switch_locale");
        }

        com.ss.android.application.app.core.AppData.getInstance().refreshLocaleData();

        ServiceManager.getService(PushLanguageService.class).handleAppLanguageChanged();

        // Locale data is refreshed before listeners hear of the change, so they read the new data.
        com.ss.android.application.app.core.AppData.getInstance().notifyLanguageChanged();

        SubscribeServiceLocator.INSTANCE.getManager().refresh(true);
        // A refresh is requested first, then the cached subscribed list is dropped.
        SubscribeServiceLocator.INSTANCE.getManager().setSubscribedList(null);

        onLocaleChanged(context, mainLandSwitch);

        // rebootImmediately only controls whether restartApp relaunches the app; pendingRestart
        // depends on mainLandSwitch.
        restartApp(context, mainLandSwitch, rebootImmediately);

        FrameworkHook frameworkHook =
                ServiceManager.getService(FrameworkHook.class);
        frameworkHook.notifyLocaleChanged();
        // Share actions are emptied after the framework hook has been notified.
        ShareSettings.getInstance().setShareActions(new ArrayList<>());
    }

    /**
     * Always clears caches and resets push state. When restoreActionTabs is true it also wipes the
     * ss_app_config preferences and SettingsStore, sets the URI registry store to true and
     * replaces the registry with an empty map.
     */
    public static void onLocaleChanged(Context context, boolean restoreActionTabs) {
        clearCaches(context);

        ServiceManager.getService(PushResetService.class).reset();

        if (restoreActionTabs) {
            clearPreferences(context);
            ServiceManager
                    .getService(UriRegistry.class).getStore().setValue(true);
            ServiceManager
                    .getService(UriRegistry.class).getRegistry().setValue(new HashMap<>());
        }
    }

    /**
     * Does nothing unless an earlier restartApp set pendingRestart. It then pauses app state,
     * clears caches and ends the process with System.exit(0).
     */
    public static void exitIfNeeded(Context context) {
        if (pendingRestart) {
            ServiceManager.getService(AppStateManager.class)
                    .onPause(context);
            clearCaches(context);
            System.exit(0);
        }
    }

    public static void clearPreferences(Context context) {
        SharedPreferences prefs =
                context.getSharedPreferences("ss_app_config", Context.MODE_PRIVATE);
        prefs.edit().clear().apply();
        SettingsStore settingsStore =
                ServiceManager.getService(SettingsStore.class);
        settingsStore.clear();
    }

    public static void clearCaches(Context context) {
        com.ss.android.application.app.core.AppData.getInstance().clearCache();

        // The impression helper and the app-data wipe run only outside TopBuzz builds, while
        // session impressions are cleared in all builds.
        if (!AppConstants.IS_TOPBUZZ) {
            TopBuzzImpressionManager.getImpressionHelper(context).clear();
            // Runs on a pool thread, so clearCaches returns before app data is cleared.
            ThreadPools2.submit(() -> clearAppData(context));
        }

        SessionImpressionManager.getInstance().clear();
    }

    private static void clearAppData(Context context) {
        AppContextHolder.getInstance(context).clearData();
    }

    public static void restartApp(Context context, boolean restoreDefaultTab, boolean rebootImmediately) {
        try {

            // The launch intent is started only when neither rebootImmediately nor IS_TOPBUZZ is
            // set. Any exception from that, for example a missing launch intent, is printed and
            // the method continues.
            if (!rebootImmediately && !AppConstants.IS_TOPBUZZ) {
                final Intent mviLaunchIntent = context.getPackageManager().getLaunchIntentForPackage(
                        AppConstants.PACKAGE_NAME);
                mviLaunchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                mviLaunchIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                context.startActivity(mviLaunchIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (AppConstants.IS_TOPBUZZ) {
            EventBus.getDefault().postSticky(new AudioTracker());
        }
        // Set even if the relaunch above failed. With true, the next exitIfNeeded call ends the
        // process.
        pendingRestart = restoreDefaultTab;
    }
}
