/*
 * Drops a push when the article behind its open URL already has a nonzero status in AppData.
 * intercept looks up that status, and shouldSkip decides from the status and the message's own
 * flags. A skipped message is logged and reported with a reason, and true is returned to stop the
 * chain. Only messages with both passThrough and filter nonzero are checked at all.
 */
package com.ss.android.application.app.notify.filter;

import android.content.Context;

import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.articleaction.ArticleActionHolder;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.notify.model.PushMessageModel;
import com.ss.android.application.app.notify.statistic.NotifyStatistics;
import com.ss.android.utils.kit.file.FileLogger;
import com.ss.android.utils.kit.string.StringUtils;

public class ArticleStatusFilter implements MessageFilter {

    @Override
    public boolean intercept(Context context, PushMessageModel messageModel) {
        return filterByArticleStatus(context, messageModel);
    }

    private boolean filterByArticleStatus(Context context, PushMessageModel model) {
        if (model == null || context == null) {
            return false;
        }
        String openUrl = model.openUrl;
        int passThrough = model.passThrough;
        int filter = model.filter;
        AppData appData = AppData.getInstance();
        // Both flags must be nonzero. A message with either one at zero is never dropped here,
        // whatever its article status.
        if (passThrough != 0 && filter != 0) {
            int articleImpStatus = getArticleStatus(openUrl, appData);
            if (shouldSkip(model, articleImpStatus)) {
                FileLogger.log(context, "skip notify " + openUrl);
                String reportMsg = null;
                String pushFilterEvent = null;
                // shouldSkip returns true only for status 1 or 2, so one of these branches always
                // sets the report labels before reportPushFilter runs.
                if (articleImpStatus == 2) {
                    reportMsg = "Read Article";
                    pushFilterEvent = "read_article";
                } else if (articleImpStatus == 1) {
                    reportMsg = "Impr Article";
                    pushFilterEvent = "duplicated_article";
                }
                NotifyStatistics.reportPushFilter(context, model, reportMsg, pushFilterEvent);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns 0 for an empty URL or when the lookup throws, so a failed lookup counts as status 0
     * and never causes a skip.
     */
    private static int getArticleStatus(String url, AppData appData) {
        int r = 0;
        if (!StringUtils.isEmpty(url)) {
            try {
                r = appData.getArticleStatus(url);
            } catch (Throwable th) {

            }
        }
        return r;
    }

    /**
     * Interaction messages are kept, and so is any message arriving while the feature flag is on
     * and ArticleActionHolder is showing. Otherwise status 2 always skips, status 1 skips only
     * when the message is not a delayed show and enableImprFilter is set, and any other status
     * keeps the message. For example, status 1 on a delayed-show message returns false even with
     * enableImprFilter true.
     */
    private static boolean shouldSkip(PushMessageModel message, int status) {
        if (message.isInteraction()) {
            return false;
        } else if (ServiceManager.getServiceOrNull(FeatureFlagService.class).isEnabled() && ArticleActionHolder.isShowing()) {
            return false;
        } else {
            switch (status) {
                case 0:
                    return false;
                case 1:
                    if (message.isFromDelayShow()) {
                        return false;
                    } else {
                        return message.enableImprFilter;
                    }
                case 2:
                    return true;
                default:
                    return false;
            }
        }
    }
}
