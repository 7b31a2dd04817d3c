/*
 * Shows one ad row in the double list video screen. bindArticle takes the NativeAd from a feed
 * item's detail and binds an ad proxy from the native ad manager for the story_detail slot unless
 * one is already bound. Only then does it create a DetailAdView, once per holder, and bind it. The
 * back and more buttons forward clicks to the item listener with the adapter position. Recycling
 * marks the ad via shouldHandle(true), and onBindAd reports a default click and then a show for
 * the held ad.
 */
package com.ss.android.application.article.detail.newdetail.livevideo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.article.ad.event.AdEventTracker;
import com.ss.android.application.article.ad.manager.AdManager;
import com.ss.android.application.article.ad.model.ad.NativeAd;
import com.ss.android.application.article.ad.model.ad.VideoNativeAd;
import com.ss.android.application.article.ad.view.AdEventReporter;
import com.ss.android.application.article.ad.view.AdView;
import com.ss.android.application.article.ad.view.compound.DetailAdView;
import com.ss.android.application.article.article.FeedItem;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.recyclerview.RecyclerItemLifecycle;
import com.ss.android.utils.kit.Logger;

public class DoubleListAdViewHolder extends RecyclerView.ViewHolder implements RecyclerItemLifecycle {
    /**
     * May be null; clicks are then ignored.
     */
    DoubleListVideoActivity.ItemClickListener itemClickListener;
    private AdView adView;
    private NativeAd adData;
    private EventParamHelper eventParamHelper;
    private SSImageView backButton;
    private Context context;
    private SSImageView moreButton;
    private ViewGroup rootContainer;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (DoubleListAdViewHolder.this.itemClickListener != null) {
                DoubleListAdViewHolder.this.itemClickListener.onItemAction(view, DoubleListAdViewHolder.this.getAdapterPosition());
            }
        }
    };

    /**
     * Views are bound here, so the layout must contain the back and more buttons.
     */
    public DoubleListAdViewHolder(View view, DoubleListVideoActivity.ItemClickListener itemClickListener, EventParamHelper eventParamHelper) {
        super(view);
        this.context = view.getContext();
        this.itemClickListener = itemClickListener;
        this.eventParamHelper = eventParamHelper;
        bindViews(view);
    }

    private void bindViews(View view) {
        this.backButton = (SSImageView) view.findViewById(R.id.double_list_video_ad_back);
        this.moreButton = (SSImageView) view.findViewById(R.id.double_list_video_ad_more);
        this.backButton.setOnClickListener(this.clickListener);
        this.moreButton.setOnClickListener(this.clickListener);
    }

    /**
     * The item's detail must be a NativeAd or null, since it is cast. Returns false with no item,
     * no ad or no proxy; the adapter then removes the row.
     */
    public boolean bindArticle(FeedItem feedItem) {
        if (feedItem == null) {
            return false;
        }
        this.adData = (NativeAd) feedItem.detail;
        if (this.adData == null) {
            return false;
        }
        Logger.debug("DoubleListAdViewHolder", "bindCell");
        if (!bindAdProxy()) {
            return false;
        }
        showAdView();
        return true;
    }

    private void showAdView() {
        // The root view is looked up on each bind, but the ad view is created once and reused for
        // later ads.
        this.rootContainer = (ViewGroup) this.itemView.findViewById(R.id.root_view);
        if (this.adView == null) {
            this.adView = new DetailAdView(this.context);
            // The ad fills the row and is aligned to the parent bottom. Index 0 keeps it beneath
            // the back and more buttons.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            this.rootContainer.addView((View) this.adView, 0, layoutParams);
        }
        // The more button shows only for native feed ads.
        this.moreButton.setVisibility(this.adData.isNativeFeedAd() ? View.VISIBLE : View.GONE);
        if (this.adData.getProxyAd() instanceof VideoNativeAd) {
            ((VideoNativeAd) this.adData.getProxyAd()).setAdListener(new AdEventReporter(this.context, this.adData));
        }
        this.adView.bindAd(this.adData);
    }

    // Takes an ad proxy from the native ad manager unless one is already bound
    private boolean bindAdProxy() {
        // An already bound proxy is reused, so rebinding the same ad skips the manager.
        if (this.adData.isProxyBound()) {
            return true;
        }
        this.adData.setEventParamHelper(this.eventParamHelper);
        // A null result means no proxy is available, and bindArticle then returns false.
        com.bytedance.ad.symphony.ad.nativead.SymphonyNativeAd adProxy = AdManager.getInstance(this.context).getNativeAdManager().loadNativeAd(this.adData, "story_detail");
        if (adProxy != null) {
            this.adData.bindAdProxy((com.bytedance.ad.symphony.ad.nativead.NativeAdProxy) adProxy, "story_detail");
            Logger.debug("DoubleListAdViewHolder", "bindProxy");
            return true;
        }
        return false;
    }

    /**
     * Returns null until an ad view has been created.
     */
    public ViewGroup getPinView() {
        if (this.adView == null) {
            return null;
        }
        return this.adView.getPinView();
    }

    @Override
    public void onMovedToRecycle() {
        pauseAd();
        Logger.debug("DoubleListAdViewHolder", "onMovedToRecycle");
    }

    @Override
    public void onViewDetached() {
        Logger.debug("DoubleListAdViewHolder", "onViewDetached");
    }

    private void pauseAd() {
        // Only acts once an ad view exists and an ad is held.
        if (this.adView != null && this.adData != null) {
            this.adData.shouldHandle(true);
        }
    }

    /**
     * The item only gates the call; both reports use the ad already held in adData.
     */
    public void onBindAd(FeedItem feedItem) {
        if (feedItem != null && feedItem.detail != null) {
            unbindAd();
            reportAdShow();
        }
    }

    private void unbindAd() {
        // Does nothing when no ad has been bound.
        if (this.adData == null) {
            return;
        }
        this.adData.reportDefaultClick();
    }

    public void reportAdShow() {
        // Reports a show for the ad held in adData.
        AdEventTracker.trackShow(this.context, this.adData);
    }
}
