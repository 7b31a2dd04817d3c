/*
 * Stops any push with empty text. For a non-pass-through message it opens the app's launch screen
 * instead, and for a message with a nonzero group id it reports the cause. handleEmptyText returns
 * true whenever the text is empty, so later filters in the chain never see such a message.
 */
package com.ss.android.application.app.notify.filter;

import android.content.Context;
import android.content.Intent;

import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.ss.android.application.app.notify.model.PushMessageModel;
import com.ss.android.application.app.notify.statistic.NotifyStatistics;
import com.ss.android.utils.app.ActivityUtils;
import com.ss.android.utils.kit.string.StringUtils;

public class EmptyTextHandler implements MessageFilter {

    @Override
    public boolean intercept(Context context, PushMessageModel messageModel) {
        return handleEmptyText(context, messageModel);
    }

    private boolean handleEmptyText(Context context, PushMessageModel message) {
        if (StringUtils.isEmpty(message.text)) {
            if (message.passThrough == 0) {
                launchApp(context);
            }
            if (message.groupId != 0) {
                NotifyStatistics.reportCauseClick(context, message, "MessageShowHandler.handleMessage", "text is null", 0);
            }
            return true;
        }
        return false;
    }

    /**
     * Starts the launch intent for the app's package. NEW_TASK lets a non-Activity context start
     * it. A null context, a missing intent or any throw returns with nothing started.
     */
    private static void launchApp(Context context) {
        if (context == null) {
            return;
        }
        try {
            Intent i = ActivityUtils.getLaunchIntent(context, AppConstants.PACKAGE_NAME);
            if (i == null) {
                return;
            }
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("from_notification", true);
            context.startActivity(i);
        } catch (Throwable ignored) {
        }
    }
}
