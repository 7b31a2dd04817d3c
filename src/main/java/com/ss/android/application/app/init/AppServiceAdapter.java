/*
 * Fulfils the AppService contract by forwarding each query to app-wide services. Ids and event
 * logging go to AppStateManager, looked up through ServiceManager on every call. Push interval
 * values come from FeatureProvider, locale from AppData, and URL and version values from static
 * AppConstants and HostConfig fields. URL opening, HTTP fetching and image loading are handed to
 * the schema router, the default NetworkClient and the default image loader, and failures there
 * are reported or logged instead of thrown. The class holds no instance state, so one adapter can
 * serve all callers.
 */
package com.ss.android.application.app.init;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bytedance.common.utility.CommonHttpException;
import com.bytedance.common.utility.NetworkClient;
import com.bytedance.i18n.business.framework.init.service.FeatureProvider;
import com.bytedance.i18n.business.framework.legacy.service.appstate.AppStateManager;
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.framework.legacy.service.url.HostConfig;
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.CustomNetworkUnavailableException;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.schema.SchemaRouter;
import com.ss.android.framework.imageloader.base.ImageLoaderServiceManager;
import com.ss.android.framework.page.ArticleAbsActivity;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.uilib.AppService;
import com.ss.android.utils.app.ActivityUtils;
import com.ss.android.utils.kit.Logger;

import java.util.Locale;

import org.json.JSONObject;

public class AppServiceAdapter implements AppService {
    private static final String LOG_TAG = "AppServiceAdapter";

    @Override
    public String getAppId() {
        // The numeric app id constant, returned as its decimal string.
        return String.valueOf(AppConstants.APP_ID);
    }

    @Override
    public String getInstallId() {
        // Returns the channel value held by AppStateManager; nothing is cached here, so each call
        // repeats the service lookup.
        return ServiceManager.getServiceOrNull(AppStateManager.class).getChannel();
    }

    @Override
    public String getDeviceId() {
        // Backed by the session id that AppStateManager reports.
        return ServiceManager.getServiceOrNull(AppStateManager.class).getSessionId();
    }

    @Override
    public String getPrivacyUrl() {
        return HostConfig.defaultUrl;
    }

    @Override
    public int getSplashResId() {
        // Returns the API version number from HostConfig as is; no resource lookup happens here.
        return HostConfig.apiVersion;
    }

    @Override
    public Locale getLocale() {
        return AppData.getInstance().getLocale();
    }

    @Override
    public int getPushMinInterval() {
        // Both interval bounds come from FeatureProvider: the minimum from getPosition and the
        // maximum, below, from getStyle.
        return ServiceManager.getServiceOrNull(FeatureProvider.class).getPosition();
    }

    @Override
    public int getPushMaxInterval() {
        return ServiceManager.getServiceOrNull(FeatureProvider.class).getStyle();
    }

    @Override
    public void openUrl(Context context, String url) {
        // Any Throwable from routing or starting the activity is reported and swallowed, so the
        // caller gets no signal when nothing opened.
        try {
            // Fall back to the main screen when no schema handler accepts the url
            if (!SchemaRouter.getInstance().openSchemaWithBundle(context, url, null, null)) {
                Intent intent = ActivityUtils.buildIntent(context, AppConstants.PACKAGE_NAME);
                // CLEAR_TOP closes activities above an existing instance of the target instead of
                // stacking another copy on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        } catch (Throwable t) {
            ThrowableReporter.reportThrowable(t);
        }
    }

    @Override
    public String fetchUrl(String url) {
        // Stays null for a null or empty url and for every failure, so callers must read null as
        // "no body".
        String body = null;
        if (!TextUtils.isEmpty(url)) {
            try {
                body = NetworkClient.getDefault().get(url);
            } catch (CommonHttpException e) {
                // HTTP errors and network-unavailable errors are only logged at debug level; any
                // other Throwable is dropped without a log.
                Logger.d(LOG_TAG, "onGet", e);
            } catch (CustomNetworkUnavailableException e) {
                Logger.d(LOG_TAG, "onGet", e);
            } catch (Throwable e) {
            }
        }
        return body;
    }

    @Override
    public void loadImage(Context context, ImageView imageView, String url, int placeHolder) {
        // The placeholder resource also serves as the error image, so a failed load leaves the
        // placeholder visible.
        ImageLoaderServiceManager.getDefaultLoader().with(context).load(url).placeholder(placeHolder).error(placeHolder).into(imageView);
    }

    @Override
    public void logEvent(String eventName, JSONObject params) {
        // The params object is passed to AppStateManager unchanged.
        ServiceManager.getServiceOrNull(AppStateManager.class).sendEvent(eventName, params);
    }

    @Override
    public String getStoreUrl() {
        // No store url is offered; callers receive null.
        return null;
    }

    @Override
    public boolean isPrivacyAccepted() {
        // Privacy acceptance is reported as given on every call.
        return true;
    }

    @Override
    public void startArticleActivity(Activity activity) {
        if (activity != null) {
            // A null activity is skipped without error.
            ArticleAbsActivity.applyEnterTransition(activity, 0);
        }
    }

    @Override
    public void finishArticleActivity(Activity activity) {
        if (activity != null) {
            ArticleAbsActivity.applyBackTransitionFor(activity, 0);
        }
    }

    @Override
    public String getMarket() {
        // Fixed market identifier string.
        return "gp";
    }
}
