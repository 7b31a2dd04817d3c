/*
 * Displays one ad inside a frame, choosing how to render it from the ad source AdManager reports
 * for the ad's slot. setAdData stores the ad and a weak tracker reference, then binds at once or
 * registers this view as a callback so onLoadSuccess can bind later when the same slot type loads.
 * bindAd runs at most once, sizes the ad to a third of the usable screen width, and creates at
 * most one of five child ad views. onStop stops that child, release frees it and unregisters, and
 * onStart sends an "AD Slot Show" event through the host tracker.
 */
package com.ss.android.application.article.ad.view.viewholder;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ss.android.application.app.core.EventTracker;
import com.ss.android.application.article.ad.AdManager;
import com.ss.android.application.article.ad.AdViewCallback;
import com.ss.android.application.article.ad.model.AdSource;
import com.ss.android.application.article.ad.provider.AdPlayable;
import com.ss.android.application.article.ad.provider.AdTemplate;
import com.ss.android.application.article.ad.provider.FeedAdData;
import com.ss.android.application.article.ad.provider.SplashAdData;
import com.ss.android.article.mynews.br.R;
import com.ss.android.uilib.view.ViewUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class DetailAdView extends FrameLayout implements AdViewCallback {
    private static final String TAG = DetailAdView.class.getSimpleName();
    private AdSource adData;
    private Context context;
    /**
     * Held weakly, so the tracker can be collected while this view still waits for a load
     * callback; every read must handle a null referent.
     */
    private WeakReference<EventTracker> hostTrackerRef;
    private ImageView dividerView;
    private boolean slotShown;
    /**
     * Set before any child view is built, so repeated bindAd calls, from setAdData or
     * onLoadSuccess, return early.
     */
    private boolean adLoaded;
    private boolean adStopped;

    private VideoAdView videoAdView;
    private CardAdView cardAdView;
    private BannerAdView bannerAdView;
    private FeedAdView feedAdView;
    private InteractiveAdView interactiveAdView;

    public DetailAdView(Context context) {
        super(context);
        this.context = context;
    }

    public DetailAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setAdData(AdSource adData, EventTracker hostTracker) {
        // A null ad or tracker leaves the view unbound and unregistered, so onLoadSuccess later
        // finds no ad data.
        if (adData == null || hostTracker == null) {
            return;
        }

        this.adData = adData;
        hostTrackerRef = new WeakReference<>(hostTracker);
        String slotType = this.adData.slotType;
        int adSource = AdManager.getInstance().getAvailableAdSource(this.adData.slotId, slotType);
        Logger.debug(TAG, "adSource-->" + adSource);
        // A source of -1 means AdManager has nothing for this slot yet.
        if (adSource != -1) {
            ViewUtils.setLayoutSize(this, -3, LayoutParams.WRAP_CONTENT);
            bindAd(adSource, hostTracker);
        } else {
            // No ad available yet; wait for onLoadSuccess
            AdManager.getInstance().addCallback(this);
        }
    }

    public void bindAd(int adSource, EventTracker hostTracker) {
        Logger.debug(TAG, "bindAd, doBindAd, mAdLoaded-->" + adLoaded);
        // If none of the source checks below match, adLoaded is still true and no child view
        // exists, so later binds are skipped.
        if (adLoaded) {
            return;
        }
        adLoaded = true;
        Logger.debug(TAG, "bindAd, doBindAd, Ad Source-->" + adSource);

        ViewUtils.setLayoutSize(this, -3, LayoutParams.WRAP_CONTENT);
        Resources resources = context.getResources();
        int screenWidth = resources.getDisplayMetrics().widthPixels;
        int width = resources.getDimensionPixelSize(R.dimen.ew);
        int height = resources.getDimensionPixelSize(R.dimen.ez);
        int paddingHorizontal = resources.getDimensionPixelOffset(R.dimen.ea) * 2;

        // Screen width minus two margins and twice the horizontal padding, split into thirds; with
        // 1080, 30 and 20 this gives (1080 - 60 - 40) / 3 = 326, with the remainder dropped.
        int realWidth = (screenWidth - 2 * resources.getDimensionPixelOffset(R.dimen.f0) - paddingHorizontal) / 3;
        // Multiplying before dividing keeps integer precision. With width 300 and height 200: 324
        // * 200 / 300 = 216.
        int realHeight = realWidth * height / width;

        // The checks run in order and the first match wins, so only one child view field is ever
        // set.
        if (AdSource.isVideoSource(adSource)) {
            AdTemplate template = AdManager.getInstance().getAdTemplate(adSource);
            videoAdView = new VideoAdView(context, hostTracker, null, realWidth, realHeight, template);
            videoAdView.bind(adData, this, false, new AtomicBoolean(false));
        } else if (AdSource.isCardSource(adSource)) {
            FeedAdData feedAdData = AdManager.getInstance().getFeedAdData(adSource);
            cardAdView = new CardAdView(context, hostTracker, null, realWidth, realHeight, feedAdData);
            cardAdView.bind(adData, this, false);
        } else if (AdSource.isBannerSource(adSource)) {
            bannerAdView = new BannerAdView(context, hostTracker, null, realWidth, realHeight);
            bannerAdView.bind(adData, this, null, 0,false);
        } else if (AdSource.isFeedSource(adSource)) {
            SplashAdData splashAdData = AdManager.getInstance().getSplashAdData(adSource);
            feedAdView = new FeedAdView(context, hostTracker, null, realWidth, realHeight, splashAdData);
            feedAdView.bind(adData, this,  false);
        } else if (AdSource.isInteractiveSource(adSource)) {
            AdPlayable adPlayable = AdManager.getInstance().getAdPlayable();
            interactiveAdView = new InteractiveAdView(context,hostTracker, null, realWidth, realHeight, adPlayable);
            interactiveAdView.bind(adData,this, false);
        }
    }

    @Override
    public boolean onLoadSuccess(String slotType, int adSource) {
        if (hasAdShown()) {
            Logger.debug(TAG, "onLoadSuccess, hasAdShown=true");
            return false;
        } else {
            if (adData != null && StringUtils.equal(adData.slotType, slotType) && hostTrackerRef != null) {
                bindAd(adSource, hostTrackerRef.get());
                Logger.debug(TAG, "onLoadSuccess, doBindAd");
                return true;
            }
            Logger.debug(TAG, "onLoadSuccess, return false");
        }
        return false;
    }

    public void onStop() {
        // adStopped makes a second onStop do nothing once a child view has been stopped.
        if (!adStopped) {
            stopAd();
        }
    }

    public void onStart() {
        // slotShown becomes true only after the event is actually sent, so onStart keeps retrying
        // until the tracker and ad data are both present.
        if (!slotShown) {
            reportSlotShow();
        }
    }

    private void stopAd() {
        // Set first, then reset below when no child view exists, so a later onStop can still stop
        // a view bound in between.
        adStopped = true;
        if (videoAdView != null) {
            videoAdView.stop();
        } else if (cardAdView != null) {
            cardAdView.stop();
        } else if (bannerAdView != null) {
            bannerAdView.stop();
        } else if (feedAdView != null) {
            feedAdView.stop();
        } else if (interactiveAdView != null) {
            interactiveAdView.stop();
        } else {
            adStopped = false;
        }
    }

    private boolean hasAdShown() {
        // Any non-null child view counts as shown, whether or not it has reached the screen.
        return videoAdView != null || cardAdView != null || bannerAdView != null || feedAdView != null || interactiveAdView !=null;
    }

    private void reportSlotShow() {
        EventTracker hostTracker = null;
        if (hostTrackerRef != null) {
            hostTracker = hostTrackerRef.get();
        }

        if (hostTracker != null && adData != null) {
            slotShown = true;
            Map<String, Object> extra = new HashMap<>();
            extra.put("AD ID", adData.adId);
            extra.put("AD Style", adData.style);
            extra.put("AD Slot Type", adData.slotType);
            hostTracker.trackEvent("AD Slot Show", extra);
        }
    }

    public void release() {
        // Unregistering first stops onLoadSuccess from binding a new child after release.
        AdManager.getInstance().removeCallback(this);
        if (cardAdView != null) {
            cardAdView.release();
        }
        if (feedAdView != null) {
            feedAdView.release();
        }
        if (interactiveAdView != null) {
            interactiveAdView.release();
        }
    }

    public void setDividerVisible(boolean visible) {
        // The divider is built once, 0.5 dp tall and pinned to the bottom; later calls only toggle
        // its visibility.
        if (visible && dividerView == null) {
            dividerView = new ImageView(context);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                    (int) ViewUtils.dpToPx(context, 0.5f), Gravity.BOTTOM);
            dividerView.setLayoutParams(params);
            dividerView.setImageResource(R.color.dj);
            addView(dividerView, params);
        }
        // When called with false before any divider was built, dividerView is still null here.
        ViewUtils.setVisibility(dividerView, visible ? VISIBLE : GONE);
    }
}
