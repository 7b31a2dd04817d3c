/*
 * Drives a horizontal RecyclerView of sub-items inside one feed card. initViews wires the divider
 * and title views, a horizontal layout manager, spacing and an endless-scroll listener.
 * bindArticle creates a MultiItemAdapter on first use and fills it from the item's subItems.
 * Further pages arrive as FeedArticleGroup events on the default EventBus. The holder registers
 * only when a load-more request is made and unregisters on detach, recycle or destroy. initViews
 * must run before bindArticle, since bindArticle writes to recyclerView and titleView.
 */
package com.ss.android.application.article.feed.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.article.article.FeedItem;
import com.ss.android.application.article.feed.card2.ArticleActionCallback;
import com.ss.android.application.article.feed.holder.multi.EndlessScrollListener;
import com.ss.android.application.article.feed.holder.multi.FeedLoader;
import com.ss.android.application.article.feed.holder.multi.MultiItemAdapter;
import com.ss.android.application.article.feed.holder.multi.SpacingDecoration;
import com.ss.android.application.article.feed.holder.model.FeedArticleGroup;
import com.ss.android.article.mynews.br.R;
import com.ss.android.uilib.recyclerview.RecyclerItemCallback;
import com.ss.android.uilib.recyclerview.RecyclerItemLifecycle;
import com.ss.android.uilib.utils.ViewUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MultiItemViewHolder implements View.OnClickListener, RecyclerItemCallback, RecyclerItemLifecycle  {
    private Context context;
    private ArticleActionCallback feedCallback;
    private FeedItem article;
    /**
     * Null until the first bindArticle, which creates it and attaches it to recyclerView; it is
     * then kept for later binds.
     */
    MultiItemAdapter  innerAdapter;
    private View topDivider;
    private View bottomDivider;
    private LinearLayoutManager layoutManager;
    private TextView titleView; // 描述文字
    private View container;
    private RecyclerView recyclerView;
    /**
     * A FeedLoader created lazily on the first load-more request and reused for later pages.
     */
    FeedLoader impressionTracker;

    public MultiItemViewHolder(Context context, ArticleActionCallback feedCallback) {
        this.context = context;
        this.feedCallback = feedCallback;
    }

    @Override
    public void onViewDetached() {
        // Unregistering here means a page that finishes loading after the card leaves the screen
        // is not appended to it.
        EventBus.getDefault().unregister(this);
        innerAdapter.onRefresh();

    }

    public void hideTopDivider(){
        ViewUtils.setViewVisibility(topDivider, View.GONE);
    }

    public void hideBottomDivider(){
        ViewUtils.setViewVisibility(bottomDivider, View.GONE);
    }


    @Subscribe
    public void onDataEvent(FeedArticleGroup articles) {
        // A group whose hasMore is false is dropped entirely, so its articles are never added.
        // Because EventBus delivers to every registered subscriber of this type, each registered
        // holder receives the same group.
        if(!articles.hasMore){
            return;
        }
        innerAdapter.addItems((articles.articles));
        // Redraws the whole inner list rather than only the inserted range.
        innerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onViewRecycled() {
        EventBus.getDefault().unregister(this);
        innerAdapter.onRefresh();
    }

    @Override
    public void onDestroy(){
        EventBus.getDefault().unregister(this);
    }

    /** Draws the shown items again (their state changed elsewhere). */
    public void refreshItems() {
        if (innerAdapter != null) {
            innerAdapter.notifyDataSetChanged();
        }
    }

    public void initViews(View v){
        container = v;
        topDivider = v.findViewById(R.id.multi_item_top_divider);
        bottomDivider = v.findViewById(R.id.multi_item_bottom_divider);
        titleView =  v.findViewById(R.id.multi_item_title);
        recyclerView = v.findViewById(R.id.multi_item_recycleview);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacingDecoration());
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                // The loader is created here on demand instead of in initViews.
                if(impressionTracker==null) {
                    impressionTracker = new FeedLoader();
                }
                // No request is made while the adapter is empty, because the loader is given the
                // current items.
                if(innerAdapter.getItems2().size()==0) {
                    return;
                }

                // Listen for the loaded page before requesting it
                if(!EventBus.getDefault().isRegistered(MultiItemViewHolder.this)){
                    EventBus.getDefault().register(MultiItemViewHolder.this);
                }
                impressionTracker.loadFeed(innerAdapter.getItems2());

            }
        });
        // innerAdapter is normally still null at this point; bindArticle attaches the real adapter
        // once it exists.
        recyclerView.setAdapter(innerAdapter);
    }

    public void bindArticle(FeedItem v, int pos) {
        // The identity check stops a rebind of the same FeedItem from appending its subItems a
        // second time. A different item runs the full bind.
        if(article==v) return;
        if(innerAdapter==null) {
            innerAdapter = new MultiItemAdapter(v, feedCallback);
            recyclerView.setAdapter(innerAdapter);
        }

        article = v;
        // TextUtils.isEmpty also treats null as empty, so a missing shareUrl hides the title view.
        if (TextUtils.isEmpty(article.shareUrl)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(article.shareUrl);
        }
        innerAdapter.setArticle(article);
        innerAdapter.ensureImpressionListener();

        innerAdapter.addItems(v.subItems);
        innerAdapter.notifyDataSetChanged();
    }
}
