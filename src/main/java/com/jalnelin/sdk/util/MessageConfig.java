/*
 * Pushes app settings into the push client and reruns push setup when config or language changes.
 * configSetting copies values from PushSettingModel into PushClientSettings, and configChannels
 * sets the channel lists. Every update callback starts a WorkerThread that calls tryConfigPush,
 * which hands AppLog's ssid map to MessageAppManager.
 */
package com.jalnelin.sdk.util;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.bytedance.common.utility.concurrent.WorkerThread;
import com.bytedance.i18n.business.framework.legacy.service.app.AppConfigService;
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.framework.push.service.LanguageChangeService;
import com.bytedance.i18n.business.framework.push.service.MessageConfigService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.jalnelin.sdk.setting.PushSettingModel;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.common.applog.AppLog;
import com.ss.android.pushmanager.PushChannelSettings;
import com.ss.android.pushmanager.client.MessageAppManager;
import com.ss.android.pushmanager.client.PushClientSettings;
import com.ss.android.utils.kit.Logger;

import java.util.HashMap;

public class MessageConfig implements MessageConfigService {
    private static final String TAG = "MessageConfig";
    /**
     * Read once at construction, so the application instance must already exist when this class is
     * created.
     */
    private Context mContext = BaseApplication.getInstance();

    @Override
    public void configSetting() {
        // With the push fix enabled on API 27, daemon monitoring and off-alive stay off
        boolean isFixPush26NotEnable = ServiceManager.getServiceOrNull(AppConfigService.class).isPushFixEnabled() && Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1;
        PushSettingModel pushSettingModel = PushSettingModel.getInstance();
        // Push is always switched on here; the settings below only tune how it runs.
        PushClientSettings.getInstance().setPushEnabled(this.mContext, true);
        PushClientSettings.getInstance().setShutPushOnStopService(this.mContext, pushSettingModel.mShutPushOnStopService.getValue());
        PushClientSettings.getInstance().setAllowPushJobService(this.mContext, pushSettingModel.mAllowPushJobService.getValue());
        PushClientSettings.getInstance().setAllowPushDaemonMonitor(this.mContext, !isFixPush26NotEnable && pushSettingModel.mAllowPushDaemonMonitor.getValue().booleanValue());
        PushClientSettings clientSettings = PushClientSettings.getInstance();
        Context context = this.mContext;
        boolean allowOffAlive = !isFixPush26NotEnable && pushSettingModel.mAllowOffAlive.getValue().booleanValue();
        clientSettings.setAllowOffAlive(context, allowOffAlive);
        // A zero or negative interval is skipped, so the client keeps whatever interval it already
        // had; for example 0 leaves it unchanged, while 600 is passed on as is.
        if (pushSettingModel.mUpdateSenderIntervalTimeSecond.getValue().intValue() > 0) {
            PushClientSettings.getInstance().setUpdateSenderIntervalTimeSecond(BaseApplication.getInstance(), pushSettingModel.mUpdateSenderIntervalTimeSecond.getValue().intValue());
        }
    }

    @Override
    public void configChannels() {
        // Turns on channel-based configuration, then replaces the push, sender and fallback lists
        // with the fixed sets from AppConstants.
        PushChannelSettings.getInstance(this.mContext).setUseChannelConfig(true);
        PushChannelSettings.getInstance(this.mContext).setPushChannels(AppConstants.PUSH_CHANNELS);
        PushChannelSettings.getInstance(this.mContext).setSenderChannels(AppConstants.SENDER_CHANNELS);
        PushChannelSettings.getInstance(this.mContext).setFallbackChannels(AppConstants.FALLBACK_CHANNELS);
    }

    @Override
    public void onConfigUpdate() {
        Log.e("MessageConfig", "onConfigUpdate: ");
        // tryConfigPush runs off the calling thread, with false for onlyRetryFailedMsg.
        new WorkerThread() {
            @Override
            public void run() {
                MessageConfig.this.tryConfigPush(false);
            }
        }.start();
    }

    @Override
    public void onRemoteConfigUpdate(boolean isSucceed) {
        Log.d("MessageConfig", "onRemoteConfigUpdate() called with: success = [" + isSucceed + "]");
        // The same setup runs whether or not the remote update succeeded; isSucceed is only
        // logged.
        new WorkerThread() {
            @Override
            public void run() {
                MessageConfig.this.tryConfigPush(false);
            }
        }.start();
    }

    public void tryConfigPush(boolean onlyRetryFailedMsg) {
        // AppLog fills the empty map in place; the allow-push list below is read only for logging.
        HashMap ssidMap = new HashMap<>();
        AppLog.fillSsidMap(ssidMap);
        Logger.debug("MessageAppManager", "tryConfigPush getSSidMap == " + ssidMap.toString());
        Logger.debug("MessageConfig", "tryConfigPush:  AppLog.getAllowPushListJsonStr() = " + AppLog.getAllowPushListJsonStr());
        // onlyRetryFailedMsg is passed through unchanged: false from the config callbacks and true
        // after a language change.
        MessageAppManager.inst().handleAppLogUpdate(this.mContext, ssidMap, onlyRetryFailedMsg);
    }

    @Override
    public void handleAppLanguageChanged() {
        // The language service is told synchronously on the caller's thread, before the background
        // push setup starts.
        ServiceManager.getServiceOrNull(LanguageChangeService.class).onAppLanguageChanged();
        new WorkerThread() {
            @Override
            public void run() {
                // Passes true for onlyRetryFailedMsg, unlike the two config callbacks.
                MessageConfig.this.tryConfigPush(true);
            }
        }.start();
    }
}
