/*
 * Shares a feed item by opening the live detail activity for its article. share first stores the
 * item as a one-item feed page state under key 16. It then passes the caller's helper and the
 * article to StatisticHelper.putArticleParams and sends a group click event. Finally it starts the
 * activity with the article's ids and types, list type 16 and a derived helper bundled as extras.
 * Items that are null or have no article are ignored.
 */
package com.ss.android.application.article.detail.newdetail.topic.share;

import android.content.Context;
import android.content.Intent;

import com.bytedance.i18n.business.detail.service.DetailServiceProxy;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.FeedItem;
import com.ss.android.application.article.feed.FeedPageState;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.helper.StatisticHelper;
import com.ss.android.framework.statistic.model.EventNames;
import com.ss.android.framework.statistic.model.StatisticSender;

import java.util.ArrayList;
import java.util.List;

public class TopicShareHandlerImpl implements TopicShareHandler {
    private Context context;

    public TopicShareHandlerImpl(Context context) {
        this.context = context;
    }

    @Override
    public void share(EventParamHelper param, FeedItem item) {
        if (item == null || item.article == null) {
            return;
        }

        Article article = item.article;

        saveToFeed(item);
        StatisticHelper.putArticleParams(param, item.article);
        logShareEvent(param);

        Intent share = new Intent(context, DetailServiceProxy.INSTANCE.getLiveActivityClass());
        share.putExtra("group_id", article.mGroupId);
        share.putExtra("item_id", article.mItemId);
        share.putExtra("aggr_type", article.mAggrType);
        share.putExtra("detail_type", article.mDetailType);
        share.putExtra("list_type", 16);
        // The derived helper carries the detail class name and share_type group, and its bundle is
        // merged into the intent's extras.
        EventParamHelper newParam = new EventParamHelper(param,
                (DetailServiceProxy.INSTANCE.getLiveActivityClass()).getName());
        newParam.put("share_type", "group");
        share.putExtras(newParam.toBundle(null));
        context.startActivity(share);
    }

    private void saveToFeed(FeedItem item) {
        List<FeedItem> items = new ArrayList<>();
        items.add(item);
        FeedPageState state = new FeedPageState();
        state.items = items;
        // Position 0 points at the only stored item.
        state.position = 0;
        AppData.getInstance().putFeedPageState(state, 16, null);
    }

    private void logShareEvent(EventParamHelper param) {
        EventNames.GroupClickEvent groupClickEvent = new EventNames.GroupClickEvent();
        // Sends the helper's parameters as one group click event.
        groupClickEvent.combineMapV3(StatisticHelper.getParamsMap(param, null));
        StatisticSender.sendEvent(groupClickEvent);
    }
}
