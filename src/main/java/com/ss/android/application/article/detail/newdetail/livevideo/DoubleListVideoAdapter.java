/*
 * Backs the double list video screen. It holds a copy of the feed items and always adds one footer
 * row after them. View type 0 is the loading footer, 1 a normal article and 2 an ad, each with its
 * own layout and holder. An ad row that fails to bind is removed by posting a RemoveItemEvent to
 * the default EventBus through a handler, after the bind returns. Detach and recycle calls are
 * forwarded to holders that implement RecyclerItemLifecycle.
 */
package com.ss.android.application.article.detail.newdetail.livevideo;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.article.article.FeedItem;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.uilib.recyclerview.RecyclerItemLifecycle;
import com.ss.android.utils.kit.Logger;

import java.util.ArrayList;
import java.util.List;

public class DoubleListVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Created in the constructor, so the adapter must be built on a thread with a Looper.
     */
    private final Handler handler;
    /**
     * These values are the view types returned by getItemViewType.
     */
    private final int typeLoading = 0;
    private final int typeArticle = 1;
    private final int typeAd = 2;
    private List<FeedItem> items = new ArrayList<>();
    private DoubleListVideoActivity.ItemClickListener itemClickListener;
    private EventParamHelper statisticHelper;
    private boolean showLoading = false;

    public DoubleListVideoAdapter(Context context, DoubleListVideoActivity.ItemClickListener itemClickListener, EventParamHelper eventParamHelper, boolean showLoading) {
        this.handler = new Handler();
        this.context = context;
        this.itemClickListener = itemClickListener;
        this.statisticHelper = eventParamHelper;
        this.showLoading = showLoading;
    }

    /**
     * Copies the list into the adapter's own list; callers must notify the adapter themselves.
     */
    public void setItems(List<FeedItem> list) {
        this.items.clear();
        this.items.addAll(list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View inflate;
        if (viewType == 0) {
            inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.double_list_video_detail_loading, viewGroup, false);
            return new StateViewHolder(inflate, this.itemClickListener);
        } else if (viewType == 1) {
            inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.double_list_video_detail_item, viewGroup, false);
            return new LiveVideoViewHolder(this.context, inflate, this.itemClickListener);
        } else if (viewType != 2) {
            // An unknown view type yields no holder.
            return null;
        } else {
            inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.double_list_video_ad, viewGroup, false);
            return new DoubleListAdViewHolder(inflate, this.itemClickListener, this.statisticHelper);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Logger.debug("DoubleListVideoAdapter", "onBindViewHolder, position-->" + position);
        if (viewHolder instanceof LiveVideoViewHolder) {
            ((LiveVideoViewHolder) viewHolder).bind(position >= 0 && position < this.items.size() ? this.items.get(position) : null, this.showLoading);
        } else if (viewHolder instanceof StateViewHolder) {
            ((StateViewHolder) viewHolder).setLoading(this.itemClickListener.canLoadMore());
        } else if (viewHolder instanceof DoubleListAdViewHolder) {
            DoubleListAdViewHolder doubleListAdViewHolder = (DoubleListAdViewHolder) viewHolder;
            Logger.debug("DoubleListVideoAdapter", "bindAd, position-->" + position);
            bindAd(doubleListAdViewHolder);
        }
    }

    // An ad that cannot be bound is removed from the list
    private void bindAd(final DoubleListAdViewHolder doubleListAdViewHolder) {
        // The holder's adapter position indexes the items, so it must lie inside the list.
        final int adapterPosition = doubleListAdViewHolder.getAdapterPosition();
        final FeedItem feedItem = this.items.get(adapterPosition);
        if (!doubleListAdViewHolder.bindArticle(feedItem)) {
            // Removal is posted so it runs after the current bind pass returns.
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new DoubleListVideoActivity.RemoveItemEvent(feedItem));
                    Logger.debug("DoubleListVideoAdapter", "remove item, position-->" + adapterPosition);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer, so an empty list still shows it.
        return this.items.size() + 1;
    }

    // The position after the last item is the loading footer
    @Override
    public int getItemViewType(int position) {
        // Example: with 3 items, positions 0 to 2 are items and position 3 is the footer.
        if (position == this.items.size()) {
            return 0;
        }
        // Any item that is not a normal article is treated as an ad.
        return this.items.get(position).isNormalArticle() ? 1 : 2;
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder viewHolder) {
        super.onViewDetachedFromWindow(viewHolder);
        // Lets holders react to leaving the window.
        if (viewHolder instanceof RecyclerItemLifecycle) {
            ((RecyclerItemLifecycle) viewHolder).onViewDetached();
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        super.onViewRecycled(viewHolder);
        // The ad holder uses this to mark its ad via shouldHandle(true).
        if (viewHolder instanceof RecyclerItemLifecycle) {
            ((RecyclerItemLifecycle) viewHolder).onMovedToRecycle();
        }
    }
}
