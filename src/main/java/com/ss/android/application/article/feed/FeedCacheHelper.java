/*
 * Decides whether a category's cached feed counts as expired. It returns true only when the
 * feature flag service reports enabled, the category is "72", and the last refresh did not fall on
 * the current day by TimeFormatter.isSameDay.
 */
package com.ss.android.application.article.feed;

import com.bytedance.common.utility.Logger;
import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.utils.app.TimeFormatter;

public class FeedCacheHelper {
    public static boolean isCacheExpired(String category, long feedRefreshTime) {
        long currentTimeMillis = System.currentTimeMillis();
        boolean isTheSameDay = TimeFormatter.isSameDay(currentTimeMillis, feedRefreshTime);
        Logger.debug("FeedCacheExpireHelper", "categoryName-->" + category + ", lastQueryTime-->" + feedRefreshTime + ", isTheSameDay-->" + isTheSameDay);
        return ServiceManager.getServiceOrNull(FeatureFlagService.class).isEnabled()
                && "72".equals(category)
                && !isTheSameDay;
    }
}
