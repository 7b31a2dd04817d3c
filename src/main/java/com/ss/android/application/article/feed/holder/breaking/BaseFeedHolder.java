/*
 * Base for feed cards. It builds each card's root view, preferring an unattached view from
 * ViewPreloader's pool for the layout id and inflating one otherwise. It then wraps that view in a
 * RecyclerView view holder that points back to this object. Subclasses supply the layout id and
 * fill in views in bindView, which runs at the end of the constructor, before any subclass field
 * initializers; item data arrives later through bindItem. The wrapped view holder forwards pause,
 * stop and destroy to the subclass when the subclass implements the matching list interfaces.
 */
package com.ss.android.application.article.feed.holder.breaking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.app.core.launch.ViewPreloader;
import com.ss.android.application.app.core.launch.ViewStatsReporter;
import com.ss.android.application.article.article.FeedItem;
import com.ss.android.application.article.feed.card2.ArticleActionCallback;
import com.ss.android.framework.impression.ImpressionManager2;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.topbuzz.feature.contract.FeedCardView;
import com.ss.android.topbuzz.feed.card.base.FeedHolder;
import com.ss.android.topbuzz.feature.contract.ServiceDelegate;
import com.ss.android.uilib.recyclerview.RecyclerItemCallback;
import com.ss.android.uilib.recyclerview.RecyclerItemLifecycle;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseFeedHolder implements FeedHolder {
    protected ArticleActionCallback feedListener;
    protected Context context;
    protected FeedCardView dataModel;
    protected View itemView;

    /**
     * The adapter is stored as dataModel, which subclasses read to look up neighbouring items by
     * position.
     */
    public BaseFeedHolder(ViewGroup parent, Context context,
                        FeedCardView callback, ArticleActionCallback feedListener, EventParamHelper helper) {
        this.context = context;
        this.feedListener = feedListener;
        this.dataModel = callback;

        LayoutInflater inflater = LayoutInflater.from(context);

        // 优先复用预加载且未挂载的视图
        List<View> views = ViewPreloader.viewPool.get(getLayoutId());
        // The pool may have no list for this layout id. A pooled view is taken only when it has no
        // parent, and its slot is set to null so no later holder picks the same view. Each outcome
        // is reported, with true for a reused view and false for an inflated one.
        if (views != null) {
            for (int i = 0; i < views.size(); i++) {
                View view = views.get(i);
                if (view != null && view.getParent() == null) {
                    itemView = view;
                    views.set(i, null);
                    ViewStatsReporter.INSTANCE.reportView(getClass().getName(), true, 0);
                    break;
                }
            }
        }
        // Inflation is skipped when getLayoutId() is not positive. If no pooled view was found
        // either, itemView stays null, and RecyclerView.ViewHolder rejects a null view, so
        // subclasses need a positive layout id.
        if (getLayoutId() > 0 && itemView == null) {
            ViewStatsReporter.INSTANCE.reportView(getClass().getName(), false, 0);
            itemView = inflater.inflate(getLayoutId(), parent, false);
        }
        ViewHolder = new BaseFeedViewHolder(itemView, this);

        // bindView runs from inside the super constructor, so a subclass field assigned there
        // keeps its value only if the field has no initializer of its own.
        bindView(itemView, helper);
    }

    protected abstract void bindView(View view, EventParamHelper helper);

    /**
     * Returns true without tracking when the holder has its own impression manager. Otherwise it
     * hands the page to the impression service and returns false, which is what this base class
     * does, because getImpression returns null here.
     */
    public boolean tryAttachImpression(EventParamHelper page) {
        if (getImpression() != null) {
            return true;
        }
        ServiceDelegate.INSTANCE.getImpressionService().track(page);
        return false;
    }

    public abstract void bindItem(FeedItem articleItem, int position, AtomicBoolean firstBind);
    /**
     * Empty by default, so payload updates do nothing unless a subclass overrides it.
     */
    public void bindItemWithPayloads(FeedItem articleItem, int position, AtomicBoolean firstBind, List<Object> payloads) { }

    protected abstract int getLayoutId();

    public RecyclerView.ViewHolder getViewHolder() {
        return ViewHolder;
    }

    private RecyclerView.ViewHolder ViewHolder;

    public View getExtraView() {
        return null;
    }

    public ImpressionManager2 getImpression() { return null; }

    public View getItemView() {
        return itemView;
    }

    /**
     * Adapter-side wrapper. Its lifecycle calls reach the owner only through instanceof checks, so
     * an owner that does not implement an interface gets no call. onDestroy checks
     * RecyclerItemCallback rather than RecyclerItemLifecycle.
     */
    public static class BaseFeedViewHolder extends RecyclerView.ViewHolder implements RecyclerItemCallback, RecyclerItemLifecycle {

        private BaseFeedHolder owner;

        public BaseFeedViewHolder(View itemView, BaseFeedHolder holder) {
            super(itemView);
            owner = holder;
        }

        public BaseFeedHolder getOwner() {
            return owner;
        }

        @Override
        public void onPause() {
            if (owner instanceof RecyclerItemLifecycle) {
                ((RecyclerItemLifecycle)owner).onPause();
            }
        }

        @Override
        public void onStop() {
            if (owner instanceof RecyclerItemLifecycle) {
                ((RecyclerItemLifecycle)owner).onStop();
            }
        }

        @Override
        public void onDestroy() {
            if (owner instanceof RecyclerItemCallback) {
                ((RecyclerItemCallback)owner).onDestroy();
            }
        }
    }
}
