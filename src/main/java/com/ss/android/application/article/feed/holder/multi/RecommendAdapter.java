/*
 * Backs a RecyclerView of recommended-user cards, each a ProfileInfoModel drawn by
 * RecommendViewHolder, and sends card show and delete events. Binding passes each holder this
 * adapter, the current FeedItem and the page type, and registers the holder's impression tracker.
 * The holder calls back into removeItem, insertItem, reportCardEvent and removeItemsByMediaId when
 * the user closes or follows a card. onBindViewHolder and reportImpression share shownMediaIds, so
 * each media id gets one show event from them. On page type 28, events may wait in an EventBuffer
 * until onCategoryChanged flushes them.
 */
package com.ss.android.application.article.feed.holder.multi;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.i18n.android.impression.service.ImpressionService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.article.article.FeedItem;
import com.ss.android.application.article.feed.card2.ArticleActionCallback;
import com.ss.android.application.article.feed.helper.JpAwareLayoutIds;
import com.ss.android.bean.nativeprofile.ProfileInfoModel;
import com.ss.android.bean.nativeprofile.RecommendFollowModel;
import com.ss.android.framework.impression.ImpressionAdapter;
import com.ss.android.framework.impression.ImpressionManager;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.model.EventUtils;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;

public class RecommendAdapter extends ImpressionAdapter {
    /**
     * Indexed by adapter position. addModels, addRecommends and ensureImpressionListener change it
     * without any notify call.
     */
    private List<ProfileInfoModel> models = new ArrayList<>();
    private FeedItem article;
    private ArticleActionCallback feedContext;
    private int pageType;
    private EventBuffer eventSender;
    /**
     * Highest position reported as shown on bind. It is 0 until set, so before that only position
     * 0 qualifies.
     */
    private int visibleCount;
    private HashSet<Long> shownMediaIds = new HashSet<>();

    public RecommendAdapter(FeedItem article, ArticleActionCallback feedContext, int pageType) {
        this.article = article;
        this.feedContext = feedContext;
        this.pageType = pageType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext())
                .inflate(JpAwareLayoutIds.INSTANCE.getSubscriptionItemLayout(), parent, false);
        return new RecommendViewHolder(root, feedContext);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // setAdapter goes before bind because bind reads the impression id through the adapter.
        // updateFollowButton goes after bind so it sees the new page type and hides any leftover
        // spinner.
        ProfileInfoModel model = models.get(position);
        ((RecommendViewHolder) holder).setAdapter(this);
        ((RecommendViewHolder) holder).bind(article, model, position, pageType);
        ((RecommendViewHolder) holder).registerImpression((ImpressionAdapter) this);
        ((RecommendViewHolder) holder).updateFollowButton(models.get(position).getIsFollowed());
        if (!shownMediaIds.contains(model.getMediaId()) && position <= visibleCount) {
            shownMediaIds.add(model.getMediaId());
            reportCardEvent(article, false, model.getMediaId(), model.getName(), getImprId(model));
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof RecommendViewHolder) {
            ((RecommendViewHolder) holder).unregisterImpression(this);
        }
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    @Override
    public ImpressionManager getImpressionManager() {
        // Read on every call but used only when the manager is first created; later calls return
        // the cached manager.
        String categoryName = null;
        EventParamHelper eventParamHelper = feedContext.getEventParamHelper();
        if (eventParamHelper != null && eventParamHelper.getParam("category_name") != null) {
            categoryName = eventParamHelper.getString("category_name", "");
        }
        if (impressionListener == null) {
            impressionListener = ServiceManager.getServiceOrNull(ImpressionService.class)
                    .getImpressionDelegate().createImpressionManager(null, 1, categoryName, feedContext.getEventParamHelper());
        }
        return impressionListener;
    }


    public void setArticle(FeedItem article) {
        this.article = article;
    }

    /**
     * The tail range change makes later holders rebind, so the position each one stored at bind
     * matches its new index. Removing index 1 of five items rebinds positions 1 to 3.
     */
    public void removeItem(int index) {
        models.remove(index);
        notifyItemChanged(index);
        notifyItemRemoved(index);
        notifyItemRangeChanged(index, models.size() - index);
    }

    /**
     * Replaces rather than adds: [A, B, C] with insertItem(1, D) becomes [A, D, C]. index must
     * already exist, since removeItem runs first.
     */
    public void insertItem(int index, ProfileInfoModel object) {
        removeItem(index);
        models.add(index, object);
        notifyInserted(index);
    }


    public void notifyInserted(int index) {
        notifyItemRangeInserted(index, 1);
        notifyItemRangeChanged(index, models.size() - index);
    }

    /**
     * Only empties the list; shownMediaIds and the view are left as they are.
     */
    public void ensureImpressionListener() {
        models.clear();
    }

    /**
     * Every card with this media id is updated and rebound, not just the first.
     */
    public void updateFollowState(long mediaId, boolean followed) {
        for (int position = 0; position < models.size(); position++) {
            if (mediaId == models.get(position).getMediaId()) {
                models.get(position).setIsFollowed(followed);
                notifyItemChanged(position);
            }
        }
    }
    /**
     * article.profiles gets a copy of the whole list after appending, so article must be non-null.
     */
    public void addModels(List<ProfileInfoModel> models) {
        this.models.addAll(models);
        article.profiles = new ArrayList<>(this.models);
    }

    public void addRecommends(RecommendFollowModel recommendFollowModel) {
        this.models.addAll(recommendFollowModel.getFollowRecommendsList());
    }

    public void setVisibleCount(int visibleCount) {
        this.visibleCount = visibleCount;
    }

    /**
     * The cast truncates before the subtraction. A 1080 px screen at density 3 gives 158 dp = 474
     * px, and 1080 / 474 = 2.27, which truncates to 2. Minus 1 gives 1, so positions 0 and 1 are
     * reported on bind.
     */
    public void computeVisibleCount(Context context) {
        // Cards are 158dp wide; count how many fit on the screen.
        visibleCount = (int) (ViewUtils.getScreenWidth(context) / ViewUtils.dip2Px(context, 158)) - 1;
    }

    /**
     * Out-of-range indexes, null entries and media ids already reported are skipped.
     */
    public void reportImpression(int index) {
        if (index < 0 || index >= models.size()) {
            return;
        }
        ProfileInfoModel model = models.get(index);
        if (model != null && !shownMediaIds.contains(model.getMediaId())) {
            shownMediaIds.add(model.getMediaId());
            reportCardEvent(article, false, model.getMediaId(), model.getName(), getImprId(model));
        }
    }

    private void sendCardEvent(boolean isDelete, String categoryName, long mediaId, String name,
                               String enterFrom, String imprId) {
        EventUtils.RecommendCardShowEvent event;
        if (isDelete) {
            event = new EventUtils.RecommendCardDeleteEvent();
        } else {
            event = new EventUtils.RecommendCardShowEvent();
        }
        event.mEnterFrom = enterFrom;
        event.mCategoryName = categoryName;
        event.mCardType = "user";
        event.mUserId = mediaId;
        event.mImprId = imprId;
        // Page 27 and unknown page types send at once. Page 28 sends at once only in multi-select
        // mode and otherwise queues the event under its category name.
        switch (pageType) {
            case 27:
                StatisticSender.sendEvent(BaseApplication.getInstance(), event);
                break;
            case 28:
                if (feedContext != null && feedContext.isMultiSelectMode()) {
                    StatisticSender.sendEvent(BaseApplication.getInstance(), event);
                    break;
                }
                // Buffer the event until the category is reported.
                if (eventSender == null) {
                    eventSender = new EventBuffer();
                }
                eventSender.addEvent(categoryName, event);
                break;
            default:
                StatisticSender.sendEvent(BaseApplication.getInstance(), event);
                break;
        }
        Logger.debug("recommend_card",
                (isDelete ? "delete" : "show") + " " + mediaId + " "
                        + name);
    }


    /**
     * Page 27 sends empty category and entry values. Otherwise the feed item's category is used,
     * with enterFrom click_headline for an empty category and click_category for any other. A null
     * feed item outside page 27 leaves both null.
     */
    void reportCardEvent(FeedItem feedItem, boolean isDelete, long id, String name, String imprId) {
        String category_name = null;
        String enterFrom = null;
        if (pageType == 27) {
            category_name = "";
            enterFrom = "";
        } else if (feedItem != null) {
            category_name = feedItem.category;
            enterFrom = "".equals(category_name)
                    ? "click_headline" : "click_category";
        }
        sendCardEvent(isDelete, category_name, id, name, enterFrom, imprId);
    }

    /**
     * Returns the card's own id if non-empty, else the id of the article inside the feed item,
     * else null.
     */
    public String getImprId(ProfileInfoModel model) {
        if ((model != null) && (!TextUtils.isEmpty(model.getImpressionId()))) {
            return model.getImpressionId();
        } else if (this.article != null && this.article.article != null) {
            return this.article.article.mImprId;
        }
        return null;
    }


    /**
     * Does nothing until some event has been buffered.
     */
    public void onCategoryChanged(String categoryName) {
        if (eventSender != null) {
            eventSender.flushEvents(categoryName);
        }
    }

    /**
     * Acts only when recommend is true. Each match is removed, then the loop stops and the method
     * recurses to rescan from the start, so recursion depth equals the number of matches.
     */
    void removeItemsByMediaId(long mediaId, boolean recommend) {
        if (!recommend) {
            return;
        }
        if (models != null) {
            ListIterator<ProfileInfoModel> iter = models.listIterator();
            int index = -1;
            while (iter.hasNext()) {
                index++;
                if (iter.next().getMediaId() == mediaId) {
                    iter.remove();
                    notifyItemRemoved(index);
                    // If the removed card was last, only the new last card is refreshed. Example:
                    // removing A from [A, B, A] first drops index 0 and rebinds 2 items from 0.
                    // The rescan then drops index 1 of [B, A]; size 1 equals index 1, so item 0 is
                    // notified.
                    if (models.size() == index) {
                        notifyItemChanged(Math.max(0, index - 1), Boolean.TRUE);
                    } else {
                        notifyItemRangeChanged(Math.max(0, index - 1), models.size() - index);
                    }
                    // Repeat until no item with this media id remains.
                    removeItemsByMediaId(mediaId, recommend);
                    break;
                }
            }
        }
    }
}
