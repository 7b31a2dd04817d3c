/*
 * Exposes app identity, limits and reporting hooks to library code through one lazily created
 * instance. Fixed values come from ApiUrls and AppConstants. The device, client and user ids are
 * read from whichever AppStateManager the ServiceManager returns. Events, exceptions and metrics
 * are passed on to the statistic sender, the throwable reporter and the Slardar reporter.
 */
package com.ss.android.framework.core.appinfo;

import android.content.Context;

import com.bytedance.common.utility.Logger;
import com.bytedance.i18n.business.framework.legacy.service.appstate.AppStateManager;
import com.bytedance.i18n.business.framework.legacy.service.url.ApiUrls;
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.google.gson.JsonObject;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.util.slardar.monitor.SlardarReporter;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.framework.statistic.model.StatisticEvent2;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.utils.app.SingletonHolder;

public class AppInfoProvider implements com.ss.android.callback.AppInfoProvider {
    /**
     * SingletonHolder builds the instance on its first get. The constructor is private, so
     * getInstance is the only way to obtain it.
     */
    private static volatile SingletonHolder<AppInfoProvider> sInstance = new SingletonHolder<AppInfoProvider>() {
        @Override
        protected AppInfoProvider create() {
            return new AppInfoProvider();
        }
    };

    private AppInfoProvider() {
    }

    public static AppInfoProvider getInstance() {
        return sInstance.get();
    }

    @Override
    public Context getContext() {
        return BaseApplication.getInstance();
    }

    @Override
    public String getAppName() {
        return ApiUrls.appName;
    }

    @Override
    public String getAppChannel() {
        return AppConstants.CHANNEL;
    }

    @Override
    public String getAppVersion() {
        return AppConstants.APP_VERSION_NAME;
    }

    @Override
    public void logJsonEvent(final String tagName, JsonObject json) {
        // The anonymous event overrides only the tag name, and the JSON is merged into it as a
        // string before sending.
        StatisticEvent2 event = new StatisticEvent2() {
            @Override
            public String getTagName() {
                return tagName;
            }
        };
        event.combineJsonObjectV3(json.toString());
        StatisticSender.send(event);
    }

    @Override
    public void reportException(Exception exception) {
        ThrowableReporter.reportThrowable(exception);
    }

    @Override
    public int getVersionCode() {
        return AppConstants.APP_VERSION_CODE;
    }

    @Override
    public String getDeviceId() {
        // Returns the AppStateManager session id; with AppLogManager that is the value of
        // AppLog.j().
        return ServiceManager.getServiceOrNull(AppStateManager.class).getSessionId();
    }

    @Override
    public int getRetryLimit() {
        // Ten times the batch size, for example 200 for a batch size of 20.
        return AppConstants.batchSize * 10;
    }

    @Override
    public int getBatchSize() {
        return AppConstants.batchSize;
    }

    @Override
    public int getMaxCacheCount() {
        return AppConstants.maxCacheCount;
    }

    @Override
    public String getRegionCode() {
        return AppConstants.APP_ID_STRING;
    }

    /**
     * Access key, platform, language and session token have no value here and return null; the
     * launch time returns 0.
     */
    @Override
    public String getAccessKey() {
        return null;
    }

    @Override
    public long getLaunchTime() {
        return 0;
    }

    @Override
    public String getPlatform() {
        return null;
    }

    @Override
    public String getLanguage() {
        return null;
    }

    @Override
    public boolean isDebugMode() {
        // Debug mode follows the logger's own debug check.
        return Logger.b();
    }

    @Override
    public String getSessionToken() {
        return null;
    }

    @Override
    public String getClientId() {
        // The client id is the AppStateManager app id, and the user id below is its channel.
        return ServiceManager.getServiceOrNull(AppStateManager.class).getAppId();
    }

    @Override
    public String getUserId() {
        return ServiceManager.getServiceOrNull(AppStateManager.class).getChannel();
    }

    @Override
    public void reportMetric(String key, String value) {
        SlardarReporter.reportEvent(key, value);
    }
}
