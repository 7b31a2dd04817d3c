/*
 * Feed list holder that shows one advertisement inside the card's contents wrapper. bindItem loads
 * the ad either as a banner status from the banner manager or as a native proxy from the native
 * manager. bindAdGroupView or bindAdView then attaches a per-type AdView cached in adViews and
 * stores it in the adView field, which impression tracking, playback and click handling read
 * afterwards. For video ads, invisible tracking views are layered into the ad image container, one
 * per visibility threshold. onHide and onMovedToRecycle unbind every cached view, and only onHide
 * also drops the ad's loaded proxy so the next bind loads it again.
 */
package com.ss.android.application.article.feed.holder.breaking;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.bytedance.ad.symphony.ad.banner.BannerAd;
import com.bytedance.ad.symphony.ad.nativead.NativeAdProxy;
import com.bytedance.ad.symphony.ad.nativead.SymphonyNativeAd;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.settings.AppLocalSettings;
import com.ss.android.application.article.ad.config.AdSettings2;
import com.ss.android.application.article.ad.factory.AdViewFactory;
import com.ss.android.application.article.ad.gateway.ActivityProvider;
import com.ss.android.application.article.ad.gateway.AdIntentHandler;
import com.ss.android.application.article.ad.gateway.RenderableAd;
import com.ss.android.application.article.ad.manager.AdManager;
import com.ss.android.application.article.ad.manager.BannerAdManager;
import com.ss.android.application.article.ad.manager.SymphonyNativeAdManager;
import com.ss.android.application.article.ad.model.ad.AdSource;
import com.ss.android.application.article.ad.model.ad.NativeAd;
import com.ss.android.application.article.ad.util.AdInfoJsonComposer;
import com.ss.android.application.article.ad.util.AdStateHelper;
import com.ss.android.application.article.ad.view.AdClickListeners;
import com.ss.android.application.article.ad.view.AdEventReporter;
import com.ss.android.application.article.ad.view.AdView;
import com.ss.android.application.article.ad.view.AdViewableImpressionView;
import com.ss.android.application.article.ad.view.BaseAdView;
import com.ss.android.application.article.article.FeedItem;
import com.ss.android.application.article.feed.ArticleListAdapter;
import com.ss.android.application.article.feed.card2.ArticleActionCallback;
import com.ss.android.application.article.video.control.VideoFullscreenController;
import com.ss.android.application.article.video.download.VideoPreloader;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.uilib.DebouncedClickListener;
import com.ss.android.uilib.recyclerview.RecyclerItemCallback;
import com.ss.android.uilib.recyclerview.RecyclerItemLifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Pair;

public class AdCardHolder extends BaseFeedHolder implements RecyclerItemCallback, RecyclerItemLifecycle {

    private static final String TAG = "AdCardHolder";
    View rootView;
    private ViewGroup contentsWrapper;
    private View divider;
    private View dividerBold;

    // Ad resources
    NativeAd ad;
    private View adView;
    /**
     * One AdView per type code from adViewFactory.resolveErrorCode, so a recycled holder reuses a
     * view when the next ad resolves to the same type; only the current type's view is visible at
     * a time.
     */
    private SparseArray<AdView> adViews = new SparseArray<>();
    // single fire view-ability
    private static final int[][] IMPRESSION_THRESHOLDS =
            new int[][] { { 50, 1 }, { 100, 1 } };
    private AdViewFactory adViewFactory;
    private SymphonyNativeAdManager adRenderer;
    private BannerAdManager adTracker;
    /**
     * When set, the next onShow clears it and skips the onItemShown report once.
     */
    private boolean adShowEventSent = false;

    FeedItem article;

    private String category = "";
    private EventParamHelper eventParamHelper;
    ArticleActionCallback feedCallback;
    private Context context;

    /**
     * Category comes from the adapter's category when present and stays empty otherwise, so
     * applyCategoryStyle only has an effect for adapters with a category; both managers are taken
     * from the AdManager instance for this context.
     */
    public AdCardHolder(
            ViewGroup parent, Context context, ArticleListAdapter adapter,
            ArticleActionCallback articleActionCallback, EventParamHelper eventParamHelper) {
        super(parent, context, adapter, articleActionCallback, eventParamHelper);
        this.context = context;
        this.feedCallback = articleActionCallback;
        this.eventParamHelper = eventParamHelper;
        if (adapter.category != null) {
            Logger.d(TAG, "category:" + adapter.category.getName());
            category = adapter.category.category;
        }
        adViewFactory = AdStateHelper.getAdProvider();
        adRenderer = AdManager.getInstance(context).getNativeAdManager();
        adTracker = AdManager.getInstance(context).getBannerAdManager();

    }

    @Override protected int getLayoutId() {
        return R.layout.common_ad_item;
    }

    @Override public void bindView(View view, EventParamHelper eventParamHelper) {
        rootView = view;
        contentsWrapper = rootView.findViewById(R.id.contents_wrapper);
        divider = rootView.findViewById(R.id.divider);
        dividerBold = rootView.findViewById(R.id.divider_bold);
    }

    /**
     * Returns the pin view of the AdView for the current ad's type, creating and caching that view
     * if needed; null when no ad has been bound or the factory gives no view. The click listeners
     * treat a null result as a reason to ignore the click.
     */
    @Override @Nullable public View getExtraView() {
        if (ad == null)
            return null;
        final AdView adView = getAdView();
        if (adView != null) {
            return adView.getPinView();
        }
        return null;
    }

    @Override public void bindItem(FeedItem itemData, int position, AtomicBoolean bindOnly) {
        // Impression views from the previous binding live inside the old adView's container and
        // must go before adView is replaced; otherwise stale trackers stay there and can be found
        // again by tag in getImpressionView.
        removeImpressionViews(); // important to clear old views.
        // No ad payload: the row becomes a footer and the ad container is hidden.
        if (itemData == null || itemData.detail == null) {
            dataModel.setFooterView(rootView);
            hideAdContainer();
            return;
        }
        article = itemData;
        ad = (NativeAd) itemData.detail;

        NativeAd nativeAd = ad;

        applyCategoryStyle();
        nativeAd.setEventParamHelper(eventParamHelper);
        // Exactly one manager ends up holding the ad: showable ads are loaded as a banner status
        // and cleared from the native manager, and the rest are loaded as a native proxy and
        // cleared from the banner manager. Loading is skipped when the ad already carries a
        // result, so rebinding an ad that kept its proxy does not load again.
        if (AdInfoJsonComposer.isAdShowable(nativeAd)) {
            if (!nativeAd.hasProxyStatus()) {
                BannerAd proxyStatus = adTracker.loadAd(nativeAd);
                adRenderer.clearAd(nativeAd.commonData);
                if (proxyStatus != null)
                    nativeAd.setProxyStatus(proxyStatus);
            }
        } else {
            if (!nativeAd.isProxyBound()) {
                SymphonyNativeAd ad = adRenderer.loadNativeAd(nativeAd, "feed_ad");
                adTracker.clearAd(nativeAd.commonData);
                if (ad != null)
                    nativeAd.bindAdProxy((NativeAdProxy) ad,  "embeded_ad");
            }
        }

        nativeAd.reportDefaultClick();
        // A loaded banner status takes priority over a bound proxy; if neither load produced
        // anything, the row collapses like an empty item.
        if (nativeAd.isProxyBound() || nativeAd.hasProxyStatus()) {
            if (nativeAd.hasProxyStatus()) {                                     // create by symphonySDK
                bindAdGroupView();
            } else {
                bindAdView();// create by symphonySDK base nativeAd proxy
            }
            // The show time is stored only when an ad view was bound, not for collapsed rows.
            AppLocalSettings.getInstance().adLastShowTime.setValue(System.currentTimeMillis());
            dataModel.bindArticle(itemData, rootView);

            // Must run after the bind step above, because tracking views are placed in the
            // container of the adView field that step sets.
            bindImpressions(itemData);
            Logger.i("TimeLogger", "=========================\n");
        } else {
            dataModel.setFooterView(rootView);
            hideAdContainer();
        }
    }

    /**
     * Only video ads that are not app ads get trackers. For each threshold pair, for example {50,
     * 1}, the tracking view keyed by the ad's display timeout, 50 percent and 1 second is created
     * or reused and passed to the data model with the callback's fragment. The last argument is
     * the BaseAdView's imageLoaded LiveData, or null for other view types; trackingView is null
     * when adView has no FrameLayout image container.
     */
    private void bindImpressions(FeedItem itemData) {
        if (itemData == null) return;
        NativeAd nativeData = (NativeAd) itemData.detail;
        if (nativeData != null && nativeData.isVideoAdInstance() && !nativeData.isAppAdInstance()) {
            for (int[] timer : IMPRESSION_THRESHOLDS) {
                int percent = timer[0];
                int durationS = timer[1];
                androidx.lifecycle.LiveData<Boolean> lifecycleOwner = (adView instanceof BaseAdView) ? ((BaseAdView) adView).imageLoaded : null;
                View trackingView = getImpressionView(nativeData.getNativeAd().getDisplayTimeout(), percent, durationS);
                dataModel.bindArticleWithLifecycle(itemData,
                        new Pair<>(percent, durationS),
                        trackingView, feedCallback == null ? null : feedCallback.getFragment(), lifecycleOwner);
            }
        }
    }

    // category "52" uses a fixed display style
    private void applyCategoryStyle() {
        // Runs before getAdView and bindAd read the ad, so they see the overwritten displayType
        // and showTitleTime.
        if ("52".equals(category)) {
            NativeAd nativeAd = ad;
            nativeAd.displayType = 301;
            nativeAd.showTitleTime = 0;
        }
    }

    /**
     * Binds a native-proxy ad; returns early when the current type's AdView is not a View, leaving
     * the container as it was.
     */
    private void bindAdView() {
        if (!ad.isProxyBound()) return;
        Logger.d(TAG, "bindAd, setViewVisible. adId-->" + ad.sourceTag);
        AdView currentAdView = getAdView();
        if (!(currentAdView instanceof View)) {
            return;
        }
        // show only the current ad view
        for (int i = 0; i < adViews.size(); i++) {
            AdView adView = adViews.valueAt(i);
            if (adView instanceof View) {
                UIUtils.setViewVisibility((View) adView, currentAdView == adView ? View.VISIBLE : View.GONE);
            }
        }

        View.OnClickListener openDetailListener = null;
        // Skippable video ads are preloaded here if not yet preloaded, and their detail click goes
        // to adClickListener for downloadable ads and to videoClickListener otherwise; for other
        // ads the detail listener stays null.
        if (ad.isSkippableAdInstance()) {
            if (!ad.getNativeAd().isPreloaded()) {
                VideoPreloader.preload(context, ad.getNativeAd());
            }
            openDetailListener = ((AdSource) ad.getProxyAd()).isDownloadable() ? adClickListener : videoClickListener;
        }
        currentAdView.setAdClickListeners(new AdClickListeners(null, itemClickListener, null, openDetailListener));
        currentAdView.setFromContext(new AdView.AdFromContext() {
        });
        if (ad.getProxyAd() instanceof AdSource) {
            ((AdSource) ad.getProxyAd()).setAdListener(new AdEventReporter(context, ad));
        }
        currentAdView.bindAd(ad);
        Logger.i(TAG, "bind ad-->" + ad + ", ref-->" + article);
        View view = (View) currentAdView;
        // The view is attached once, at the top of the wrapper; later binds of the same type reuse
        // it in place.
        if (view.getParent() == null) {
            contentsWrapper.addView(view, 0);
        }
        UIUtils.setViewVisibility(view, View.VISIBLE);
        this.adView = view;

        // A preloaded native feed ad that has not rendered yet keeps the container hidden.
        if (shouldAutoPlayVideo(ad)) {
            hideAdContainer();
        } else {
            showAdContainer();
        }
    }

    /**
     * Binds a banner-status ad; the AdView must be a ViewGroup because the banner renders its own
     * content into it.
     */
    private void bindAdGroupView() {
        if (!ad.hasProxyStatus()) return;
        AdView currentAdView = getAdView();
        if (!(currentAdView instanceof ViewGroup)) {
            return;
        }
        // show only the current ad view
        for (int i = 0; i < adViews.size(); i++) {
            AdView adView = adViews.valueAt(i);
            if (adView instanceof View) {
                UIUtils.setViewVisibility((View) adView, currentAdView == adView ? View.VISIBLE : View.GONE);
            }
        }

        currentAdView.setFromContext(new AdView.AdFromContext() {
        });
        currentAdView.bindAd(ad);
        Logger.i(TAG, "bind ad-->" + ad + ", ref-->" + article);

        ViewGroup view = (ViewGroup) currentAdView;
        if (view.getParent() == null) {
            contentsWrapper.addView(view, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        this.adView = view;
        // Earlier banner content is removed before showIn, so rebinding never stacks two banners;
        // a null status hides the container instead.
        view.removeAllViews();
        // get view to show symphony ad
        BannerAd adProxy = (BannerAd) ad.getProxyStatus();
        if (adProxy == null) {
            hideAdContainer();
        } else {
            showAdContainer();
            adProxy.showIn(view);
        }
    }

    // this method is for render ad template
    @Nullable AdView getAdView() {
        // The factory's resolveErrorCode value keys the cache; a null from createView is not
        // cached, so the factory is asked again on the next call.
        int type = adViewFactory.resolveErrorCode(ad);
        Logger.d(TAG, "ad type-->" + type);

        AdView adView = adViews.get(type);
        if (adView != null) {
            return adView;
        }

        adView = adViewFactory.createView(context, ad);
        if (adView != null) {
            adViews.put(type, adView);
        }
        return adView;
    }

    /**
     * Recycling unbinds with isOnly4Reuse true, which keeps the ad's loaded proxy and status, so a
     * rebind of the same ad skips loading.
     */
    @Override public void onMovedToRecycle() {
        unbindAds(true);
        Logger.d(TAG, "onMovedToRecycle, mIsTTAdShowEventSent = false");
    }

    @Override public void onShow() {
        if (adShowEventSent) {
            adShowEventSent = false;
        } else {
            if (feedCallback != null) {
                feedCallback.onItemShown(article);
            }
        }
    }

    /**
     * Showing the ad also hides both dividers.
     */
    private void showAdContainer() {
        UIUtils.setViewVisibility(divider, View.GONE);
        UIUtils.setViewVisibility(dividerBold, View.GONE);
        UIUtils.setViewVisibility(contentsWrapper, View.VISIBLE);
    }

    /**
     * Dividers are left as they are when hiding.
     */
    private void hideAdContainer() {
        UIUtils.setViewVisibility(contentsWrapper, View.GONE);
        Logger.d(TAG, "setViewVisible, gone");
    }

    /**
     * Matching children are collected first and removed afterwards, because removing inside the
     * index loop would shift later children and skip some. Only a FrameLayout image container of a
     * BaseAdView is handled.
     */
    private void removeImpressionViews() {
        if (adView instanceof BaseAdView) {
            ViewGroup container = ((BaseAdView) adView).getAdImageViewContainer();
            if (container instanceof FrameLayout) {
                final int childCount = container.getChildCount();
                if (container.getChildCount() == 0) {
                    return;
                }
                List<View> removed = new ArrayList<>();
                for (int i = 0; i < childCount; i++) {
                    View view = container.getChildAt(i);
                    if (view instanceof AdViewableImpressionView) {
                        removed.add(view);
                    }
                }
                for (View v : removed) {
                    container.removeView(v);
                }
            }
        }
    }

    /**
     * Example: display timeout 3000 ms, 50 percent, 1 second gives tag 3000_50_1. The lookup
     * searches the whole row, so an existing tracker with that tag is reused; otherwise a new
     * full-size tracker is inserted at index 0, drawn beneath the container's other children.
     * Returns null when adView is not a BaseAdView with a FrameLayout container.
     */
    private View getImpressionView(long durationMs, int percent, int durationS) {
        if (adView instanceof BaseAdView) {
            ViewGroup container = ((BaseAdView) adView).getAdImageViewContainer();
            if (container instanceof FrameLayout) {
                String tag = buildImpressionTag(durationMs, percent, durationS);
                // try reuse AdViewableImpressionView
                View reusedView = rootView.findViewWithTag(tag);
                if (reusedView == null) {
                    final AdViewableImpressionView newImpressionView = new AdViewableImpressionView(context);
                    newImpressionView.setTag(tag);
                    container.addView(newImpressionView,
                            0,
                            new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT));
                    reusedView = newImpressionView;
                }
                return reusedView;
            }
        }
        return null;
    }

    private String buildImpressionTag(long durationMs, int percent, int durationS) {
        return durationMs + "_" + percent + "_" + durationS;
    }

    @Override public void onHide() {
        unbindAds(false);
    }

    /**
     * Unbinds every cached AdView, not only the current one. With isOnly4Reuse false, from onHide,
     * the ad goes back to its default proxy and loses its banner status, so the next bindItem
     * loads again.
     */
    private void unbindAds(boolean isOnly4Reuse) {
        for (int i = 0; i < adViews.size(); i++) {
            AdView adView = adViews.valueAt(i);
            if (adView instanceof View) {
                Logger.i(TAG, "unbindAd at destroy " + isOnly4Reuse);
                adView.unbind(isOnly4Reuse);
            }
        }
        if (ad != null && !isOnly4Reuse) {
            ad.bindDefaultProxy();
            ad.clearProxyStatus();
        }
        removeImpressionViews();
    }

    /**
     * Does nothing for non-feed ads; otherwise starts the activity class given by
     * ActivityProvider, with the intent filled in by AdIntentHandler for this ad.
     */
    private void openAdPage(AdSource adData) {
        if (!NativeAd.isFeedAd(ad)) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, ServiceManager.getServiceOrNull(ActivityProvider.class).getTargetClass());
        ServiceManager.getServiceOrNull(AdIntentHandler.class).handleIntent(context, intent, adData);
        context.startActivity(intent);
    }

    /**
     * The feed-ad check uses the holder's ad, not the argument. The landing page opens directly
     * when the ad has a description, is not downloadable, is preloaded, or its app is installed;
     * only a downloadable ad with no description that is neither preloaded nor installed goes to
     * openAdPage. The click is reported in both cases.
     */
    void handleAdClick(NativeAd adData) {
        if (!NativeAd.isFeedAd(ad)) {
            return;
        }
        AdSource nativeAd = adData.getNativeAd();
        if (!TextUtils.isEmpty(nativeAd.getDescription()) || !nativeAd.isDownloadable()
                || nativeAd.isPreloaded() || nativeAd.isAppInstalled()) {
            nativeAd.openLandingPage();
        } else {
            openAdPage(nativeAd);
        }
        nativeAd.reportClickEvent();
    }

    /**
     * Identity comparison, so an equal but different NativeAd instance gives false.
     */
    public boolean isCurrentAd(NativeAd ad) {
        return ad == this.ad;
    }

    /**
     * True only for a native feed ad whose AdSource is preloaded but not yet rendered; the
     * AdSource is cast to RenderableAd.
     */
    private boolean shouldAutoPlayVideo(NativeAd ad) {
        return ad.isNativeFeedAd() && ad.getNativeAd().isPreloaded() &&
                !((RenderableAd) ad.getNativeAd()).isRendered();
    }

    /**
     * Clicks within 600 ms of the last one are ignored. The event carries the ad's
     * EventParamHelper, or null when no ad is bound.
     */
    public final View.OnClickListener itemClickListener = new DebouncedClickListener(600L) {
        @Override public void onDebouncedClick(View view) {
            if (feedCallback != null) {
                EventParamHelper helper = null;
                if (ad != null) {
                    helper = ad.getEventParamHelper();
                }
                feedCallback.trackEvent(article, view, 5, helper);
            }
        }
    };

    /**
     * Acts only for feed ads that have a pin view; bindAdView uses it as the detail listener for
     * downloadable skippable ads.
     */
    public final View.OnClickListener adClickListener = new DebouncedClickListener(600L) {
        @Override public void onDebouncedClick(View view) {
            if (ad == null || getAdView() == null) {
                return;
            }
            if (NativeAd.isFeedAd(ad)) {
                if (getExtraView() == null) {
                    return;
                }
                handleAdClick(ad);
            }
        }
    };

    /**
     * For skippable feed ads, opens the article detail and then binds the pin view as the action
     * view. The ad label appears only when the AdSettings2 service exists and its impression flag
     * is on; ad-choice, close and title taps all go to handleAdClick.
     */
    public final View.OnClickListener videoClickListener = new DebouncedClickListener(600L) {
        @Override public void onDebouncedClick(View view) {
            if (ad == null || getAdView() == null) {
                return;
            }
            if (NativeAd.isSkippableFeedAd(ad)) {
                if (getExtraView() == null || feedCallback == null) {
                    return;
                }
                feedCallback.openDetail(article, rootView, null);
                VideoFullscreenController.EmptyPlaybackListener listener = new VideoFullscreenController.EmptyPlaybackListener() {
                    // Ensures startAdPlayback runs once, on the first progress report with a
                    // positive position.
                    boolean isPlaying = false;

                    @Override public void onProgress(long position, long duration) {
                        if (isPlaying) {
                            return;
                        }

                        if (position > 0) {
                            isPlaying = true;
                            startAdPlayback();
                        }
                    }
                };
                AdSettings2 settings = ServiceManager.getServiceOrNull(AdSettings2.class);
                boolean showAdLabelForImpression = settings != null && settings.getImpressionEnabled().getValue();
                feedCallback.bindActionView(getExtraView(), article, false, showAdLabelForImpression, listener, adView -> onAdChoiceClick(adView),
                        adView -> onCloseClick(adView), adView -> onTitleClick(adView));
            }
        }

        private void onAdChoiceClick(final View adView) {
            handleAdClick(ad);
        }

        private void onCloseClick(final View view) {
            handleAdClick(ad);
        }

        private void onTitleClick(final View view) {
            handleAdClick(ad);
        }
    };

    /**
     * Calls onDetached on the current view when it is a BaseAdView; other view types are left
     * alone.
     */
    public void startAdPlayback() {
        if (adView instanceof BaseAdView) {
            BaseAdView baseAdView = ((BaseAdView) adView);
            baseAdView.onDetached();
        }
    }
}
