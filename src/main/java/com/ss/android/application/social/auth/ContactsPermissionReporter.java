/*
 * Adapter for the Google client: getServerToken returns a fixed external URL, and requestToken
 * records a CONTACTS permission-error event, enriches it with context details or caller JSON, and
 * sends it.
 */
package com.ss.android.application.social.auth;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.i18n.business.detail.service.DetailServiceProxy;
import com.bytedance.i18n.business.framework.legacy.service.url.ApiUrls;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.article.detail.ArticleDetailHost;
import com.ss.android.application.social.account.client.google.GoogleClientApi;
import com.ss.android.framework.statistic.model.StatisticSender;

public class ContactsPermissionReporter implements GoogleClientApi {
    @Override
    public String getServerToken() {
        return ApiUrls.externalUrlPrimary;
    }

    @Override
    public void requestToken(Context context, String extraList) {
        AppEvents.GoogleServicesPermissionErrorEvent event = new AppEvents.GoogleServicesPermissionErrorEvent();
        event.mPermission = "CONTACTS";

        // Caller JSON, when given, replaces the context-derived parameters instead of adding to
        // them.
        if (TextUtils.isEmpty(extraList)) {
            if (context instanceof ArticleDetailHost) {
                event.combineEvent(((ArticleDetailHost) context).getEventParams(true));
            } else if (context != null && context.getClass() == DetailServiceProxy.INSTANCE.getLiveActivityClass()
                    && context instanceof Activity) {
                // Reached only when the context's exact class equals the live activity class, so
                // subclasses fall through and add nothing.
                event.combineEvent(DetailServiceProxy.INSTANCE.getDetailInfo((Activity) context));
            }

        } else {
            event.combineJsonObject(extraList);
        }

        StatisticSender.send(context, event);
    }
}
