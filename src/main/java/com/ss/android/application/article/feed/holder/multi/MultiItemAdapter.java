/*
 * Shows a parent feed item's sub-items in a RecyclerView with one footer row after them, and
 * reports their impressions. The constructor sizes every item image from the screen width and the
 * parent's viewType. addItems appends items and mirrors them into the parent's subItems. Each
 * bound MultiItemViewHolder registers its impression helper with this adapter until the holder is
 * recycled.
 */
package com.ss.android.application.article.feed.holder.multi;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.i18n.android.impression.service.ImpressionService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.article.article.FeedItem;
import com.ss.android.application.article.feed.card2.ArticleActionCallback;
import com.ss.android.article.mynews.br.R;
import com.ss.android.article.pagenewark.ArticleApplication;
import com.ss.android.framework.impression.ImpressionAdapter;
import com.ss.android.framework.impression.ImpressionManager;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.uilib.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class MultiItemAdapter extends ImpressionAdapter {

    /**
     * Holds only the real items. The footer row comes from getItemCount and getItemViewType and is
     * not stored here.
     */
    private List<FeedItem> items = new ArrayList<>();
    private FeedItem article;
    private int imageWidth;
    private int imageHeight;
    private ArticleActionCallback clickListener;

    public MultiItemAdapter(FeedItem parent, ArticleActionCallback clickListener) {
        this.article = parent;
        this.clickListener = clickListener;
        int width = ViewUtils.getScreenWidth(ArticleApplication.getInstance());

        // The size is multiplied before it is divided, in integers. On a 1080-pixel screen,
        // viewType 2 gives 743 by 984 and any other type gives 397 by 708.
        if (parent.viewType == 2) {
            this.imageWidth = width * 234 / 340;
            this.imageHeight = width * 310 / 340;
        } else {
            this.imageWidth = width * 125 / 340;
            this.imageHeight = width * 223 / 340;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // getItemViewType returns only types 1 and 2.
        switch (viewType) {
            case 1:
                View view = inflater.inflate(R.layout.article_multi_item_layout, parent, false);
                return new MultiItemViewHolder(view, imageWidth, imageHeight, clickListener);
            case 2:
                View footer = inflater.inflate(R.layout.article_multi_item_footer_layout, parent, false);
                return new MultiItemFooterHolder(footer);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof MultiItemViewHolder) {
            // position indexes items directly because the footer is the last row, after every
            // item.
            FeedItem item = items.get(position);
            MultiItemViewHolder multiItemViewHolder = (MultiItemViewHolder)holder;
            multiItemViewHolder.bind(article, item, position);
            multiItemViewHolder.attachImpression(this);
        }

        if (holder instanceof MultiItemFooterHolder) {
            MultiItemFooterHolder footerViewHolder = (MultiItemFooterHolder)holder;
            footerViewHolder.bind();
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof MultiItemViewHolder) {

            ((MultiItemViewHolder)holder).detachImpression(this);
        }

    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public int getItemViewType(int position) {
        // With three items the count is 4, so position 3 is the footer (type 2) and positions 0 to
        // 2 are items (type 1).
        if (position == getItemCount() - 1) {
            return 2;
        }
        return 1;
    }

    @Override
    public int getItemCount() {
        return items.size() + 1;
    }


    @Override
    public ImpressionManager getImpressionManager() {
        // The category name is read on every call but used only when the manager is first created.
        // Later calls return that same manager.
        EventParamHelper helper = clickListener.getEventParamHelper();
        String categoryName = helper != null ? helper.getString("category_name", "") : "";
        if (impressionListener == null) {
            impressionListener =
                ServiceManager.getServiceOrNull(ImpressionService.class).getImpressionDelegate()
                    .createImpressionManager(null, 1, categoryName, clickListener.getEventParamHelper());
        }
        return impressionListener;
    }


    /**
     * Replaces the parent that later binds pass to holders and that addItems writes subItems on.
     */
    public void setArticle(FeedItem article) {
        this.article = article;
    }

    /**
     * Empties the item list only. The parent's subItems keep their last copy until addItems runs
     * again.
     */
    public void ensureImpressionListener() {
        items.clear();
    }

    public void addItems(List<FeedItem> items) {
        if (items == null) {
            return;
        }
        this.items.addAll(items);
        // subItems gets a new list holding every item added so far, not just this batch.
        article.subItems = new ArrayList<>(this.items);
    }

    /**
     * Returns the adapter's own list, so changing it changes what is shown.
     */
    public List<FeedItem> getItems2() {
        return items;
    }
}
