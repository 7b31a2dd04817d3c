/*
 * Tracks visibility of feed cards, with special handling for native feed ads shown in a
 * CommentAreaView. trackImpression keeps one ImpressionState per feed item and registers a
 * visibility callback. Through handleRefresh, that callback asks DetailService to update the ad
 * detail when the ad comes into view with the reason refresh. setRefreshReason relabels the states
 * of attached views that are not shown. bindImpression separately registers viewability tracking
 * for a native feed ad, reporting through AdxEventHelper once per visible stretch and syncing
 * state with a LiveData. Nothing is tracked or bound while the registered FeedCardView has
 * impressions off.
 */
package com.ss.android.framework.impression;

import android.content.Context;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;

import com.bytedance.article.common.impression.CommentAreaView;
import com.bytedance.article.common.impression.ImpressionItem;
import com.bytedance.article.common.impression.ImpressionVisibilityListener;
import com.bytedance.i18n.business.topbuzzBase.service.DetailService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.article.ad.event.adx.AdxEventHelper;
import com.ss.android.application.article.ad.model.ad.AdSource;
import com.ss.android.application.article.ad.model.ad.NativeAd;
import com.ss.android.application.article.article.FeedItem;
import com.ss.android.topbuzz.feature.contract.FeedCardView;
import com.ss.android.topbuzz.feature.impression.api.ImpressionTrackerApi;
import com.ss.android.utils.kit.Logger;

import java.util.Map;
import java.util.WeakHashMap;

import kotlin.Pair;

import org.json.JSONObject;

public class ImpressionTracker extends ImpressionReporter implements ImpressionTrackerApi {
    private static final String TAG = "ImpressionTracker";
    /**
     * stateMap and paramsMap are weakly keyed by feed item, so entries drop out once the item is
     * otherwise unreachable. The LRU cache maps recent views to their state so that
     * setRefreshReason can walk them.
     */
    private WeakHashMap<FeedItem, ImpressionState> stateMap;
    private WeakHashMap<FeedItem, ImpressionItem> paramsMap;
    private LruCache<CommentAreaView, ImpressionState> lruCache;
    /**
     * Listener that trackView attaches to other targets; it ignores every visibility change.
     */
    private ImpressionVisibilityListener visibilityListener = ImpressionTracker::ignoreVisibility;

    private static void ignoreVisibility(boolean visibility) {
    }

    /**
     * shown is the last visibility reported for the item. refreshReason decides whether the next
     * show updates the ad detail, and an empty value is treated as refresh.
     */
    private static class ImpressionState {
        boolean shown;
        String refreshReason;

        ImpressionState() {
            this.refreshReason = "";
        }
    }

    /** The list whose cards this tracker counts; while it has impressions off, nothing is tracked. */
    private FeedCardView cardView;

    @Override
    public void register(FeedCardView cardView) {
        this.cardView = cardView;
    }

    /**
     * With no card view registered, tracking stays enabled.
     */
    private boolean isDisabled() {
        return cardView != null && !cardView.isImpressionEnabled();
    }

    @Override
    public void trackImpression(FeedItem feedItem, View impresssionTarget) {
        if (impresssionTarget == null || isDisabled()) {
            return;
        }
        // An item with a null detail goes to trackView. A native feed ad is tracked only when the
        // target is a CommentAreaView; any other target for it is ignored rather than passed to
        // trackView.
        if (feedItem.detail != null && ((NativeAd) feedItem.detail).isNativeFeedAd()) {
            if (impresssionTarget instanceof CommentAreaView) {
                CommentAreaView commentAreaView = (CommentAreaView) impresssionTarget;
                if (stateMap == null) {
                    stateMap = new WeakHashMap<>();
                }
                if (paramsMap == null) {
                    paramsMap = new WeakHashMap<>();
                }
                if (lruCache == null) {
                    // Capacity 14 counts entries, one per view, because LruCache measures each
                    // entry as 1 by default.
                    lruCache = new LruCache<>(14);
                }
                ImpressionState state = stateMap.get(feedItem);
                if (state == null) {
                    state = new ImpressionState();
                    stateMap.put(feedItem, state);
                }
                // The view is re-cached on every call, which refreshes its place in the LRU order.
                // The same state object is shared by every view bound to that feed item.
                lruCache.put(commentAreaView, state);

                ImpressionItem params = paramsMap.get(feedItem);
                if (params == null) {
                    // Parameters are made once per feed item and reused across rebinds: all
                    // thresholds are zero, the card type is 0 and the label is empty.
                    params = createStaticParams(0, "", null);
                    paramsMap.put(feedItem, params);
                }
                final ImpressionState finalState = state;
                // The lambda captures this view, state and feed item, so each callback refreshes
                // the state of the item it was registered for.
                registerVisibility(params, commentAreaView, v -> notifyVisibilityChanged(impresssionTarget, finalState, feedItem, v));
            }
        } else {
            trackView(impresssionTarget);
        }
    }

    private void notifyVisibilityChanged(View impresssionTarget, ImpressionState state, FeedItem feedItem, boolean v) {
        handleRefresh(impresssionTarget.getContext(), state, feedItem, v);
        Logger.debug(TAG, "visibility changed");
    }


    private void bindAdImpression(AdSource item,
                                  final int processPosition,
                                  final int maxImpressionDurationInMills,
                                  View target,
                                  Fragment fragment,
                                  LiveData<Boolean> visible) {
        // Requires a fragment for LiveData observation, an ad source and a CommentAreaView target;
        // otherwise nothing is registered.
        if (fragment == null || item == null) {
            return;
        }

        if (!(target instanceof CommentAreaView)) {
            return;
        }
        final ImpressionItem impressionItem = createParams(processPosition, maxImpressionDurationInMills);

        ImpressionVisibilityListener impressionVisibilityListener = new ImpressionVisibilityListener() {

            // visible latches the first true so that a visible stretch reports once. A false
            // resets it only when the target is no longer shown, so a false while the view is
            // still shown does not allow a second report.
            boolean visible = false;

            @Override
            public void onVisibilityChanged(boolean isVisible) {
                if (isVisible) {
                    if (!visible) {
                        visible = true;
                        reportAdVisibility(item, processPosition, isVisible);
                    }
                } else {
                    if (!target.isShown()) {
                        visible = false;
                    }
                }
            }
        };

        registerVisibility(impressionItem, (CommentAreaView) target, impressionVisibilityListener);
        // The current LiveData value seeds the item's visibility state before observing, and later
        // values keep it in step while the fragment's lifecycle is active.
        if (visible != null) {
            Boolean currentVisiblity = visible.getValue();
            if (currentVisiblity != null) {
                getState(impressionItem).setVisible(currentVisiblity.booleanValue());
            }
            visible.observe(fragment, value -> applyVisibility(impressionItem, value));
        }
    }

    private void applyVisibility(ImpressionItem item, Boolean visible) {
        getState(item).setVisible(visible.booleanValue());
    }

    private ImpressionItem createParams(final int processPosition,
                                              final int maxImpressionDurationInMills) {
        return new ImpressionItem() {
            @Override
            public long getMinViewabilityDuration() {
                return 0;
            }

            @Override
            public long getMaxViewabilityDuration() {
                // Second pair value times 1000, e.g. 2 gives 2000.
                return maxImpressionDurationInMills * 1000;
            }

            @Override
            public float getMinViewabilityPercentage() {
                // First pair value read as a percentage minus a small margin, e.g. 50 gives 0.499
                // and 100 gives 0.999.
                return processPosition * 0.01f - 0.001f;
            }

            @Override
            public int getImpressionType() {
                return 0;
            }

            @Override
            public String getImpressionId() {
                return null;
            }

            @Override
            public JSONObject getImpressionExtras() {
                return null;
            }
        };
    }

    private static ImpressionItem createStaticParams(final int cardType,
                                                                final String impressionLabel,
                                                                final JSONObject extra) {
        return new ImpressionItem() {
            @Override
            public long getMinViewabilityDuration() {
                return 0;
            }

            @Override
            public long getMaxViewabilityDuration() {
                return 0;
            }

            @Override
            public float getMinViewabilityPercentage() {
                return 0.f;
            }

            @Override
            public int getImpressionType() {
                return cardType;
            }

            @Override
            public String getImpressionId() {
                return impressionLabel;
            }

            @Override
            public JSONObject getImpressionExtras() {
                return extra;
            }
        };
    }

    @Override
    public void setRefreshReason(String reason) {
        // Works on a snapshot of the cache, so the loop does not iterate the live LruCache.
        if (this.lruCache != null) {
            updateReasons(this.lruCache.snapshot(), reason);
        }
    }

    private void updateReasons(Map<CommentAreaView, ImpressionState> stateCopy, String reason) {
        if (stateCopy != null && !stateCopy.isEmpty()) {
            for (CommentAreaView key : stateCopy.keySet()) {
                ImpressionState state = stateCopy.get(key);
                // Only states of views that are still attached and not shown get the new reason. A
                // visible item keeps its reason until it hides.
                if (key.isAttached()) {
                    if (!state.shown) {
                        state.refreshReason = reason;
                    }
                }
            }
        }
    }

    private void handleRefresh(Context context, ImpressionState state, FeedItem feedItem, boolean v) {
        if (state == null || feedItem == null || feedItem.detail == null) {
            return;
        }
        if (!((NativeAd) feedItem.detail).isNativeFeedAd()) {
            return;
        }
        // Trace: after setRefreshReason("load_more") on a hidden item, the next show sees
        // load_more and skips updateDetail. Hiding then resets the reason, so the show after that
        // calls updateDetail.
        if (TextUtils.isEmpty(state.refreshReason)) {
            state.refreshReason = "refresh";
        }
        state.shown = v;
        if (v) {
            // updateDetail runs on every show whose reason is refresh, including the first, since
            // an empty reason became refresh above.
            if ("refresh".equals(state.refreshReason) && feedItem.detail instanceof NativeAd) {
                ServiceManager.getServiceOrNull(DetailService.class).updateDetail(context, feedItem.detail);
            }
        } else {
            state.refreshReason = "refresh";
        }
    }

    void reportAdVisibility(AdSource item, int processPosition, boolean v) {
        if (item == null) {
            return;
        }
        // Only a change to visible reports, and both the viewable event and the tracking call get
        // the same position value.
        if (v) {
            AdxEventHelper.reportImageViewable(item, processPosition);
            AdxEventHelper.sendImageViewableTracking(item, processPosition);
        }
    }

    @Override
    public void trackView(View target) {
        if (target instanceof CommentAreaView) {
            // Targets that are not a CommentAreaView are ignored.
            addVisibilityListener((CommentAreaView) target, visibilityListener);
        }
    }

    @Override
    public void bindImpression(FeedItem feed, Pair<Integer, Integer> process, View target, Fragment fragment, LiveData<Boolean> visible) {
        // A non-ad detail, a disabled card view or an ad that is not a native feed ad stops here.
        // The pair's first value becomes the viewability percentage and its second the maximum
        // duration.
        NativeAd ad = (feed.detail instanceof NativeAd) ? (NativeAd) feed.detail : null;

        if (ad == null || isDisabled()) {
            return;
        }
        if (!ad.isNativeFeedAd()) {
            return;
        }

        bindAdImpression(ad.getNativeAd(), process.getFirst(), process.getSecond(), target, fragment, visible);
    }
}
