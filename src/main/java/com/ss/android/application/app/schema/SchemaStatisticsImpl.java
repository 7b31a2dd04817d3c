/*
 * Records where a routed open came from, for statistics. buildRouteParams and mergeExtras keep a
 * bundle's detail_source as JSON with a Source key. onRouteIntent derives enter_from and
 * comment_click_by from the bundle and copies them onto the intent, and onRouteUri reports app
 * shortcut clicks. onRouteIntent writes only when the helper lacks enter_from, so a value set
 * earlier by buildRouteParams on the same helper wins.
 */
package com.ss.android.application.app.schema;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.i18n.business.framework.legacy.service.statistic.StatisticService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.app.schema.api.RouteHandler;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SchemaStatisticsImpl implements RouteHandler {
    public static final String TAG = SchemaStatisticsFacade.class.getSimpleName();

    /**
     * Decision order: no bundle gives click_open_url. A detail_source containing "search" in any
     * case gives click_search. A notification bundle gives click_news_notify for both values,
     * unless msg_from is 2, which gives click_news_alert with click_other. Any other bundle gives
     * click_open_url.
     */
    @Override
    public void onRouteIntent(Bundle bundle, EventParamHelper eventParamHelper, Intent intent) {
        String enterFrom = "click_news_notify";
        String clickBy = "click_other";
        if (bundle != null) {
            String detailSource = bundle.getString("detail_source");
            if (detailSource == null || !detailSource.toLowerCase().contains("search")) {
                if (bundle.getBoolean("from_notification", false)) {
                    int msgFrom = bundle.getInt("msg_from", 1);
                    if (msgFrom != 2) {
                        clickBy = "click_news_notify";
                    } else {
                        enterFrom = "click_news_alert";
                    }
                } else {
                    enterFrom = "click_open_url";
                }
            } else {
                enterFrom = "click_search";
            }
        } else {
            enterFrom = "click_open_url";
        }
        if (eventParamHelper == null) {
            eventParamHelper = new EventParamHelper(SchemaRouter.class.getName());
        }
        if (!eventParamHelper.contains("enter_from")) {
            eventParamHelper.put("enter_from", enterFrom);
            eventParamHelper.put("comment_click_by", clickBy);
        }
        // The helper's values reach the caller only through the intent extras; a null intent drops
        // them.
        if (intent != null) {
            intent.putExtras(eventParamHelper.toBundle(null));
        }
    }

    /**
     * Reports only URIs with from=app_shortcut, compared ignoring case, both as a tracked event
     * and as a click event carrying shortcut_id.
     */
    @Override
    public void onRouteUri(Uri uri) {
        if ("app_shortcut".equalsIgnoreCase(uri.getQueryParameter("from"))) {
            ServiceManager.getServiceOrNull(StatisticService.class).trackEvent("App Shortcut");
            AppEvents.AppShortcutClickEvent appShortcutClickEvent = new AppEvents.AppShortcutClickEvent();
            appShortcutClickEvent.mShortcutId = uri.getQueryParameter("shortcut_id");
            StatisticSender.sendEvent(BaseApplication.getInstance(), appShortcutClickEvent);
        }
    }

    /**
     * Returns the bundle unchanged for a null uri, a notification bundle, or a missing enter_from.
     * Otherwise it stores the JSON form of enter_from under detail_source, creating the bundle if
     * needed; for example, "?enter_from=feed" stores {"Source":"feed"}.
     */
    @Override
    public Bundle buildRouteParams(Uri uri, Bundle bundle, EventParamHelper eventParamHelper) {
        if (uri == null) {
            return bundle;
        }
        try {
            if (bundle != null && bundle.getBoolean("from_notification", false)) {
                return bundle;
            }
            String queryParameter = uri.getQueryParameter("enter_from");
            if (TextUtils.isEmpty(queryParameter)) {
                return bundle;
            }
            if (bundle == null) {
                bundle = new Bundle();
            }
            if (eventParamHelper == null) {
                eventParamHelper = new EventParamHelper(SchemaRouter.class.getName());
            }
            String sourceJson = buildSourceJson(queryParameter);
            if (!TextUtils.isEmpty(sourceJson)) {
                bundle.putString("detail_source", sourceJson);
            }
            eventParamHelper.put("enter_from", queryParameter);
            eventParamHelper.put("comment_click_by", "click_other");
        } catch (Throwable throwable) {
            ThrowableReporter.reportThrowable(throwable);
        }
        return bundle;
    }

    /**
     * Empty input or any failure gives an empty string, which buildRouteParams does not store.
     */
    private String buildSourceJson(String source) {
        if (TextUtils.isEmpty(source)) {
            return "";
        }
        String json = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Source", source);
            json = jsonObject.toString();
            return json;
        } catch (JSONException e) {
            Logger.logException(TAG, "", e);
            return json;
        } catch (Throwable throwable) {
            ThrowableReporter.reportThrowable(throwable);
            return json;
        }
    }

    /**
     * Returns targetBundle, or a new bundle if it is null. detail_source is copied from bundle, or
     * set to {"Source":"Open Url"} when it is absent or empty.
     */
    @Override
    public Bundle mergeExtras(Bundle bundle, Bundle targetBundle) {
        if (targetBundle == null) {
            targetBundle = new Bundle();
        }
        try {
            JSONObject jsonObject = new JSONObject();
            String detailSource = null;
            if (bundle != null) {
                detailSource = bundle.getString("detail_source");
            }
            if (StringUtils.isEmpty(detailSource)) {
                jsonObject.put("Source", "Open Url");
                targetBundle.putString("detail_source", jsonObject.toString());
            } else {
                targetBundle.putString("detail_source", detailSource);
            }
        } catch (Exception ignored) {
        }
        return targetBundle;
    }
}
