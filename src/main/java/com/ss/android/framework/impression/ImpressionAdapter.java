/*
 * Base RecyclerView adapter that lets an ImpressionManager watch the holders it shows. A subclass
 * registers holders through trackItem, and onViewRecycled unregisters and resets the holder tied
 * to a recycled view. getItems lets the manager read the ImpressionManager2 objects stored as tags
 * on the views currently laid out. release attaches the adapter as a container on the manager and
 * onRefresh detaches it, with the shared paused flag keeping onRefresh from detaching twice.
 */
package com.ss.android.framework.impression;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.ss.android.application.article.feed.BaseFeedHolder;
import com.ss.android.application.article.feed.holder.breaking.BaseFeedHolder.BaseFeedViewHolder;
import com.ss.android.topbuzz.feature.contract.Refreshable;
import com.ss.android.utils.kit.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class ImpressionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        RecyclerView.RecyclerListener, ImpressionContainer, Refreshable {
    /**
     * Receives tracked holders and the container; stays null unless a subclass sets it or
     * overrides getImpressionManager.
     */
    protected ImpressionManager impressionListener;
    /**
     * Starts true, so onRefresh does nothing until trackItem or release has cleared it.
     */
    protected boolean paused = true;

    protected boolean impressionEnabled = true;

    protected WeakReference<RecyclerView> recyclerViewRef;

    /**
     * Passing null drops the reference; with a SimpleItemAnimator, change animations are switched
     * off so notifyItemChanged rebinds the existing holder instead of animating between two.
     */
    public void bindRecyclerView(RecyclerView recyclerView) {
        recyclerViewRef = recyclerView != null ? new WeakReference<RecyclerView>(
                recyclerView) : null;
        if (recyclerView != null) {
            if (recyclerView != null && recyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            }
        }
    }

    public RecyclerView getRecyclerView() {
        return recyclerViewRef != null ? recyclerViewRef.get() : null;
    }

    @Override
    public void onInvisible() {
    }

    @Override
    public void onVisible() {
    }

    @Override
    public boolean isPositionImpressed(int position, ImpressionManager2 holder) {
        return impressionEnabled;
    }

    @Override
    public boolean isImpressionEnabled() {
        return impressionEnabled;
    }

    @Override
    public void onPageChanged(int page) {

    }

    /**
     * Returns null when no RecyclerView is bound or it has been collected; otherwise returns a
     * possibly empty list of children whose view tag is an ImpressionManager2.
     */
    @Override
    public List<ImpressionManager2> getItems() {
        RecyclerView recyclerView = getRecyclerView();
        if (recyclerView == null) {
            return null;
        }
        List<ImpressionManager2> list = new ArrayList<>();
        final int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = recyclerView.getChildAt(i);
            Object tag = child.getTag();
            ImpressionManager2 impressionHolder = tag instanceof ImpressionManager2 ? (ImpressionManager2) tag : null;
            if (impressionHolder != null) {
                list.add(impressionHolder);
            }
        }
        return list;
    }

    @Override
    public ImpressionManager getImpressionManager() {
        return impressionListener;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof BaseFeedHolder.FeedViewHolder) {
            BaseFeedHolder.FeedViewHolder feedViewHolder = (BaseFeedHolder.FeedViewHolder) viewHolder;
            if (feedViewHolder.getOwner().impressionManager instanceof ImpressionManager2) {
                ImpressionManager2 impressionManager = feedViewHolder.getOwner().impressionManager;
                untrackItem(impressionManager);
                impressionManager.reset();
            }
        }
        if (viewHolder instanceof BaseFeedViewHolder) {
            BaseFeedViewHolder feedViewHolder = (BaseFeedViewHolder) viewHolder;
            ImpressionManager2 impressionManager = feedViewHolder.getOwner().getImpression();
            if (impressionManager != null) {
                untrackItem(impressionManager);
                impressionManager.reset();
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    /**
     * Goes through getImpressionManager, so a subclass override can supply the manager lazily on
     * first use.
     */
    private void ensureImpressionListener() {
        if (impressionListener == null) {
            impressionListener = getImpressionManager();
        }
    }

    /**
     * A null holder or missing manager makes this do nothing; a successful add clears paused so a
     * later onRefresh will detach.
     */
    public void trackItem(ImpressionManager2 holder) {
        ensureImpressionListener();
        if (impressionListener != null&&holder!=null) {
            impressionListener.addItem(holder);
            paused = false;
        }
    }

    public void untrackItem(ImpressionManager2 holder) {
        ensureImpressionListener();
        if (impressionListener != null&&holder!=null) {
            impressionListener.removeItem(holder);
        }
    }

    @Override
    public String getImpressionKey() {
        return null;
    }

    @Override
    public void ensureItems(int firstVisibleItem, int visibleItemCount, View view) {

    }

    @Override
    public void release() {
        Logger.debug("Impression", "resumeAllImpression ");
        ensureImpressionListener();
        if (impressionListener != null) {
            impressionListener.addContainer(this);
            paused = false;
        }
    }

    @Override
    public void onRefresh() {
        Logger.debug("Impression", "pauseAllImpression");
        if (paused) {//防止连续调用
            return;
        }
        ensureImpressionListener();
        if (impressionListener != null) {
            impressionListener.removeContainer(this);
            paused = true;
        }

    }
}
