/*
 * Runs a share action on a feed item's article. When the item, its article and the action are all
 * present and the current activity is an AbsActivity, it builds event parameters and adds the
 * article's item id. It then passes the article and the action id to an ArticleShareHelper2 bound
 * to that activity. In every other case it does nothing.
 */
package com.ss.android.application.article.feed.holder.snapshot;

import android.app.Activity;

import com.bytedance.i18n.business.detail.service.DetailServiceProxy;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.ArticleEventListener;
import com.ss.android.application.app.mainpage.controller.BottomTabRouter;
import com.ss.android.application.article.article.FeedItem;
import com.ss.android.application.article.share.ArticleShareHelper2;
import com.ss.android.coremodel.ItemIdInfo;
import com.ss.android.detailaction.DetailActionItem2;
import com.ss.android.detailaction.ParaInfo;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.helper.StatisticHelper;
import com.ss.android.framework.statistic.model.EventUtils;
import com.ss.android.uilib.base.page.AbsActivity;

public class ArticleShareHelper {
    public static void shareArticle(DetailActionItem2 detailActionItem2, FeedItem feedItem, ArticleEventListener articleEventListener, Class activityCls) {
        if (feedItem != null && feedItem.article != null && detailActionItem2 != null) {
            Activity activity = AppData.getInstance().getCurrentActivity();
            if (activity instanceof AbsActivity) {
                AbsActivity obj = (AbsActivity) activity;
                // The same ParaInfo constant is passed for every share.
                ParaInfo paraInfo = EventUtils.ShareButtonIds.videoPlayBlastShow;
                // The code is 200 only when the bottom tab is hidden and the activity's class is
                // exactly the live activity class; any other case gives 201.
                int i = (obj == null || BottomTabRouter.INSTANCE.isTabVisible(obj) || !(obj != null && obj.getClass() == DetailServiceProxy.INSTANCE.getLiveActivityClass())) ? 201 : 200;
                // activityCls must be non-null, because its name is used both with and without the
                // listener's helper.
                EventParamHelper eventParamHelper = articleEventListener != null ? new EventParamHelper(articleEventListener.getEventParamHelper(), activityCls.getName()) : new EventParamHelper(activityCls.getName());
                StatisticHelper.putItemIdInfo(eventParamHelper, (ItemIdInfo) feedItem.article);
                ArticleShareHelper2 articleShareHelper = new ArticleShareHelper2(obj, eventParamHelper, i);
                articleShareHelper.setEventHost(articleEventListener);
                articleShareHelper.performAction(feedItem.article, detailActionItem2.getActionId(), paraInfo);
            }
        }
    }
}
