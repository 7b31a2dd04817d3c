/*
 * Implements the app's push SDK service in three separate steps. initPushSdk wires MessageDepend,
 * the extra dependency and a monitor into the push library, then initializes it with the app's
 * identity from AppConstants. initPushSdkSettings and initPushSdkIntoAppLog handle settings and
 * AppLog hookup. Every step reports thrown errors to ThrowableReporter instead of letting them
 * propagate. isPushSdkUrl recognizes requests to any of the library's three configured endpoints.
 */
package com.jalnelin.sdk;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.framwork.core.monitor.MonitorUtils;
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.framework.push.service.AppLogConfigService;
import com.bytedance.i18n.business.framework.push.service.PushChannelService;
import com.bytedance.i18n.business.framework.push.service.PushSdkService;
import com.bytedance.i18n.business.framework.push.service.PushService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.common.applog.AppLog;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.message.MessageHelper;
import com.ss.android.pushmanager.AppInfoProvider;
import com.ss.android.pushmanager.PushManagerConfig;
import com.ss.android.pushmanager.client.MessageAppManager;
import com.ss.android.utils.AppEnv;

public class PushSdkHelper implements PushSdkService {

    /**
     * Static, so the once-only check covers every instance in the process.
     */
    private static volatile boolean sInited;

    @Override
    public synchronized void initPushSdk(final Context context) {
        if (sInited) {
            return;
        }
        try {
            // These hooks are installed before initOnApplication, so they are in place when it
            // runs.
            PushManagerConfig.setMessageDepend(MessageDepend.inst());

            MessageAppManager.inst().setIExtraMessageDepend(MessageExtraDepend.INSTANCE);
            MessageAppManager.inst().setMonitorImpl(MonitorUtils::monitor);

            // If getServiceOrNull returns null, this call throws. The catch then reports it, and
            // initOnApplication is skipped.
            ServiceManager.getServiceOrNull(PushChannelService.class).configChannels();

            MessageAppManager.inst().initOnApplication(context, new AppInfoProvider() {

                @Override
                public Context getContext() {
                    return context;
                }

                @Override
                public String getAppName() {
                    return AppConstants.APP_NAME;
                }

                @Override
                public int getAid() {
                    return AppConstants.APP_ID;
                }

                @Override
                public String getTweakedChannel() {
                    return AppConstants.CHANNEL;
                }

                @Override
                public String getVersion() {
                    return AppConstants.APP_VERSION_NAME;
                }

                @Override
                public int getVersionCode() {
                    return AppConstants.APP_VERSION_CODE;
                }
            });
        } catch (Throwable throwable) {
            ThrowableReporter.reportThrowable(throwable);
        }
        // Set even after a failure, so a failed init is not retried on later calls.
        sInited = true;
    }


    @Override
    public void initPushSdkSettings(Context context) {
        try {
            // No once-only guard here, unlike initPushSdk. A null service throws at this point and
            // the remaining steps are skipped.
            ServiceManager.getServiceOrNull(PushChannelService.class).configSetting();
            MessageHelper.init(context);
            ServiceManager.getServiceOrNull(PushService.class).checkNotifyStatusState(context);
        } catch (Throwable throwable) {
            ThrowableReporter.reportThrowable(throwable);
        }
    }


    @Override
    public void initPushSdkIntoAppLog(Context context) {
        try {
            // Push is enabled in AppLog before the environment check, so it stays on even when the
            // listener hookup below is skipped.
            AppLog.setPushEnabled(true);
            if (!AppEnv.AppEnvKind.isEnabled()) {
                return;
            }
            // The channel service is registered to hear AppLog config updates.
            ServiceManager.getServiceOrNull(AppLogConfigService.class).addAppLogConfigUpdateListener(ServiceManager.getServiceOrNull(PushChannelService.class));
        } catch (Throwable throwable) {
            ThrowableReporter.reportThrowable(throwable);
        }

    }


    @Override
    public boolean isPushSdkUrl(String rawUrl) {
        try {
            // Uri.parse(null) throws, and a URL without a host makes getHost() null so equals
            // throws. Both cases fall to the catch and give false.
            Uri uri = Uri.parse(rawUrl);
            // Only host and path are compared. A URL that differs from a configured one only in
            // scheme, port or query still matches.
            return sameHostAndPath(uri, PushManagerConfig.getFirstPushUrl()) || sameHostAndPath(uri, PushManagerConfig.getSecondPushUrl()) || sameHostAndPath(uri, PushManagerConfig.getThirdPushUrl());
        } catch (Exception ignored) {
        }
        return false;
    }


    /**
     * Either Uri being null gives false. A null host or path on uri1 throws instead.
     */
    private static boolean sameHostAndPath(Uri uri1, Uri uri2) {
        return uri1 != null && uri2 != null &&
                uri1.getHost().equals(uri2.getHost()) &&
                uri1.getPath().equals(uri2.getPath());
    }

    private static boolean sameHostAndPath(Uri uri, String rawUrl2) {
        // A null or empty configured URL never matches, so an unset endpoint is skipped.
        if (uri != null && !TextUtils.isEmpty(rawUrl2)) {
            Uri uri2 = Uri.parse(rawUrl2);
            if (uri.getHost().equals(uri2.getHost()) &&
                    uri.getPath().equals(uri2.getPath())) {
                return true;
            }
        }
        return false;
    }
}
