/*
 * Rebinds the visible feed card whose share id matches the given item, passing a LogPb event so
 * the card carries the log data. The event combines the extra params, the panel params from the
 * share info, the item URL and the article's log pb, and is built before the visible rows are
 * scanned. Only rows owned by a BreakingFeedOwner whose data model is a special item are
 * candidates.
 */
package com.ss.android.application.article.feed.viewtype;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.article.PanelParamsKt;
import com.ss.android.application.article.panel.PanelData;
import com.ss.android.application.article.article.FeedItem;
import com.ss.android.application.article.feed.holder.breaking.BaseFeedHolder;
import com.ss.android.application.article.feed.holder.breaking.BreakingFeedHolder;
import com.ss.android.application.article.feed.holder.breaking.BreakingFeedOwner;
import com.ss.android.framework.statistic.model.StatisticParams;

public class FeedVideoStatHelper {

    // 对当前可见且 id 相同的卡片带上日志事件重新绑定
    public static void sendVisibleVideoLog(FeedItem item, RecyclerView rv,
            StatisticParams extraParams) {
        // Nothing is sent when the item's share info does not pass PanelData.isValid.
        if (!PanelData.isValid(item.shareInfo)) {
            return;
        }

        if (rv == null) {
            return;
        }
        AppEvents.LogPbEvent event = new AppEvents.LogPbEvent();
        if (extraParams != null) {
            event.combineEvent(extraParams);
        }
        event.combineEvent(PanelParamsKt.genePanelParamsObj(item.shareInfo));
        event.combineJsonObject(item.url);
        if (item.article != null) {
            event.mLogPb = item.article.mLogPb;
        }

        // Only a LinearLayoutManager can report visible positions here; other layout managers end
        // the call without rebinding.
        if (!(rv.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) rv.getLayoutManager();

        int firstPos = manager.findFirstVisibleItemPosition();
        int lastPos = manager.findLastVisibleItemPosition();
        // Holders that are not BaseFeedViewHolder, that have another kind of owner, or that have
        // no feed holder are skipped.
        for (int i = firstPos; i <= lastPos; i++) {
            final RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(i);
            if (holder instanceof BaseFeedHolder.BaseFeedViewHolder) {
                if (((BaseFeedHolder.BaseFeedViewHolder) holder).getOwner() instanceof BreakingFeedOwner) {

                    BreakingFeedHolder feedholder =
                            (BreakingFeedHolder) ((BreakingFeedOwner)
                                    ((BaseFeedHolder.BaseFeedViewHolder) holder).getOwner()).getFeedHolder();
                    if (feedholder != null) {
                        FeedItem dataModel = feedholder.dataModel;
                        if (dataModel != null && dataModel.isSpecialItem()) {
                            // Cards match on shareInfo.id, and the break means only the first
                            // matching visible card is rebound.
                            if (PanelData.isValid(item.shareInfo)
                                    && dataModel.shareInfo.id == item.shareInfo.id) {
                                // The card keeps its own data model and position; only the event
                                // and the true flag are new.
                                feedholder
                                        .bindWithLogPb(dataModel, feedholder.position, event, true);
                                break;
                            }
                        }
                    }
                }

            }
        }
    }

}
