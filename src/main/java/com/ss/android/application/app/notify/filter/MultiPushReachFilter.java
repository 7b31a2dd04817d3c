/*
 * Passes a push to NotifyLimiter.applyMultiReachLimit when it arrives within a configured number
 * of seconds of PushDataSource's last reach time. It never drops anything and always returns
 * false. The check is skipped when the setting is off, when the feature flag is on and
 * ArticleActionHolder is supported, and for delayed-show messages.
 */
package com.ss.android.application.app.notify.filter;

import android.content.Context;

import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService;
import com.bytedance.i18n.business.framework.push.service.PushDataSource;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.jalnelin.sdk.setting.PushSettingModel;
import com.ss.android.application.app.articleaction.ArticleActionHolder;
import com.ss.android.application.app.notify.limit.NotifyLimiter;
import com.ss.android.application.app.notify.model.PushMessageModel;

import java.util.concurrent.TimeUnit;

public class MultiPushReachFilter implements MessageFilter {

    private static final String TAG = "MultiPushReachFilter";

    @Override
    public boolean intercept(Context context, PushMessageModel messageModel) {
        if (!PushSettingModel.getInstance().mEnableFilterMutiPushReach.getValue()) return false;

        if (ServiceManager.getServiceOrNull(FeatureFlagService.class).isEnabled()) {
            if (ArticleActionHolder.isSupported()) return false;
        }

        if (messageModel != null && messageModel.isFromDelayShow()) return false;

        long pullTime = ServiceManager.getServiceOrNull(PushDataSource.class).getLastReachTime().getValue();
        // The interval setting is in seconds. With 30, a push 20 s after the last reach is
        // limited, and one 40 s after is not.
        if (System.currentTimeMillis() - pullTime > TimeUnit.SECONDS.toMillis(PushSettingModel.getInstance().mMutiPushReachFilterInterval.getValue())) return false;

        NotifyLimiter.applyMultiReachLimit(messageModel);
        return false;
    }
}
