/*
 * Decides when to preload and show full-screen interstitial ads for two scenes: leaving a detail
 * page for the feed, and switching between background and foreground. Each scene keeps two
 * persisted counters in adConfig: how many switches happened, and the count at which the last ad
 * closed, where invalidValue means none has closed yet. initCounters resets both on a new day. One
 * event per scene (onBackground, handleDetailLeave) increments the count and shows an ad already
 * held in backstageAd or detailAd. The other (onForeground, handleDetailToFeed) checks the
 * counters and fetches the next ad on a background handler. Closing an ad clears the held ad and
 * stores the current count as the last-shown count.
 */
package com.ss.android.application.article.ad.util;

import android.content.Context;

import com.bytedance.ad.symphony.listener.interstitial.InterstitialAdListener;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.NetClient;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.article.ad.config.AdData;
import com.ss.android.application.article.ad.config.AdSettings2;
import com.ss.android.application.article.ad.event.AdEventModels;
import com.ss.android.application.article.ad.event.AdEventTracker;
import com.ss.android.application.article.ad.interstitial.InterstitialAdController;
import com.ss.android.application.article.ad.interstitial.SessionProvider;
import com.ss.android.application.article.ad.model.ad.JsonAd;
import com.ss.android.application.article.buzzad.BuzzAdProvider;
import com.ss.android.framework.page.ForegroundMonitor;
import com.ss.android.framework.prefs.PrefStore;
import com.ss.android.network.threadpool.ThreadPools2;
import com.ss.android.utils.AppEnv;
import com.ss.android.utils.app.TimeFormatter;
import com.ss.android.utils.kit.Logger;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * InterstitialAdHelper
 * A Helper to deal with interstitial ads, controls the display logic flow
 * of detail page --> feed and backstage --> reception.
 *
 * 每个场景按计数判断是否预加载广告：距上次展示已累计 mDisplayInterval 次，
 * 或尚未展示过且计数达到 mDisplayStart 次。
 */

public class InterstitialAdHelper {
    /**
     * singleton
     */
    private static volatile InterstitialAdHelper instance;

    /**
     * Loaded ads waiting to be shown
     */
    volatile JsonAd backstageAd = null;
    /**
     * Like backstageAd, this is written on a background thread and cleared from the ad listener,
     * hence volatile. A non-null value means an ad is ready and blocks further fetches for that
     * scene.
     */
    volatile JsonAd detailAd = null;

    /**
     * Only the application context is stored, so the singleton holds no Activity.
     */
    Context context;
    /**
     * The getRetryLimit and getTimeoutSeconds prefs are the backstage count and last-shown count.
     * getCacheSizeLimit and getBatchSize are the detail ones. getExpireMillis is the day stamp
     * used by initCounters.
     */
    AdSettings2 adConfig = BuzzAdProvider.INSTANCE.getAdTracker();

    /**
     * Shared by both scenes: while either ad is on screen, neither scene preloads, counts or shows
     * another.
     */
    boolean isShowing = false;
    /**
     * Separate locks let the two scenes fetch independently, while each scene still runs at most
     * one fetch at a time.
     */
    final Object detailLock = new Object();
    final Object backstageLock = new Object();
    /**
     * Time of the last onForeground, or 0 once onBackground has reported it.
     */
    long lastBackstageTime = 0;

    private long lastDetailTime = 0;
    /**
     * Last-shown value meaning that no ad of that scene has closed since the counters were reset.
     */
    public static int invalidValue = -1;


    private InterstitialAdHelper(Context context) {
        this.context = context.getApplicationContext();
        // Counters are reset only here, when the singleton is first built.
        initCounters();
    }

    /**
     * 获取InterstitialAdHelper单实例
     *
     * @param context any context, only its application context is kept
     * @return InterstitialAdHelper single object
     */
    public static InterstitialAdHelper getInstance(Context context) {
        // Double-checked locking on a volatile field. The context of the first call is the one
        // kept; later contexts are ignored.
        if (instance == null) {
            synchronized (InterstitialAdHelper.class) {
                if (instance == null) {
                    instance = new InterstitialAdHelper(context);
                }
            }
        }
        return instance;
    }

    void loadBackstageAd() {
        ThreadPools2.getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {
                //防止多次请求
                if (backstageAd == null) {
                    // The re-check under the lock stops a second queued task from fetching again
                    // after the first has stored an ad. fetchAd runs while the lock is held.
                    synchronized (backstageLock) {
                        if (backstageAd == null) {
                            backstageAd = fetchAd(InterstitialScene.BACKSTAGE_TO_RECEPTION);
                        }
                    }
                }
            }
        });
    }

    private void loadDetailAd() {
        ThreadPools2.getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {
                //防止多次请求
                if (detailAd == null) {
                    synchronized (detailLock) {
                        if (detailAd == null) {
                            detailAd = fetchAd(InterstitialScene.DETAIL_TO_FEED);
                        }
                    }
                }
            }
        });
    }

    /**
     * Sends interstitial_scene with the scene's number and builds a JsonAd from the first element
     * of data.items. An empty response, missing fields, an empty items array, bad JSON or a
     * missing NetClient service all give null: the null reference throws inside the try. The held
     * ad then stays empty, so a later event can try again.
     */
    JsonAd fetchAd(InterstitialScene scene) {
        try {
            HashMap<String, Object> body = new HashMap<>();
            body.put("interstitial_scene", scene.getValue());
            NetClient netClient = ServiceManager.getServiceOrNull(NetClient.class);
            String res = netClient.uploadParams(body);
            if (!StringUtils.isEmpty(res)) {
                JSONObject data = new JSONObject(res);
                JSONObject json = data.getJSONObject("data");
                JSONArray jsonAdArray = json.getJSONArray("items");
                JSONObject jsonAd = jsonAdArray.getJSONObject(0);
                JsonAd interstitialAd = new JsonAd();
                interstitialAd.parseCommonData(jsonAd, true);
                return interstitialAd;
            }
        } catch (Exception e) {
            Logger.logError("InterstitialAdHelper", "", e);
        }
        return null;
    }


    /**
     * 后台 <--> 前台展示逻辑
     * 计数满足条件时预加载广告，切换时展示已加载的广告.
     */
    public void handleBackstageToReception() {
        if (!AppEnv.AppEnvKind.isEnabled()) {
            return;
        }

        // The scene config is read once, when the listener is registered, and the listener keeps
        // using that object. With a null config, both callbacks only do their timing work.
        AdData adData = adConfig.getDefaultConfig().getValue();
        final AdData.InterstitialAdConfig interstitialAdConfig = adData.getInterstitialAdConfig(
                InterstitialScene.BACKSTAGE_TO_RECEPTION.getValue());

        ForegroundMonitor.getInstance()
                .addListener(new ForegroundMonitor.ForegroundListener() {
                    @Override
                    public void onForeground(String className) {
                        // Recorded before any early return, so onBackground can report the
                        // foreground duration even when no ad logic runs.
                        lastBackstageTime = System.currentTimeMillis();

                        if (interstitialAdConfig == null) {
                            return;
                        }

                        if (backstageAd != null || isShowing) {
                            return;
                        }

                        // Preload when an ad already closed today and at least mDisplayInterval
                        // backgrounds have passed since, or when none has closed yet and the next
                        // background will be at least the mDisplayStart-th. With mDisplayStart 3
                        // and mDisplayInterval 5: last-shown -1 with count 2 loads (2 + 1 >= 3),
                        // while last-shown 4 needs a count of 9 (4 + 5 <= 9).
                        int timeOf = adConfig.getTimeoutSeconds().getValue();
                        int invokeOf = adConfig.getRetryLimit().getValue();
                        boolean invokeValid = timeOf != invalidValue
                                && (timeOf + interstitialAdConfig.mDisplayInterval <= invokeOf);
                        boolean invokeInit = (invokeOf + 1) >= interstitialAdConfig.mDisplayStart
                                && timeOf == invalidValue;
                        if (invokeValid || invokeInit) {
                            loadBackstageAd();
                        }
                    }

                    @Override
                    public void onBackground(String className) {
                        if (lastBackstageTime != 0) {
                            // Duration since the last onForeground in whole seconds, using integer
                            // division (2999 ms gives 2). Zeroing the start time stops a second
                            // background without a foreground from reporting again.
                            long backstageDuration = System.currentTimeMillis() - lastBackstageTime;
                            AdEventModels.BackSwitchFrontStateEvent frontStateEvent =
                                    new AdEventModels.BackSwitchFrontStateEvent(backstageDuration / 1000);
                            AdEventTracker.trackBackSwitchFrontState(context, frontStateEvent);
                            lastBackstageTime = 0;
                        }

                        if (isShowing) {
                            return;
                        }

                        if (interstitialAdConfig == null) {
                            return;
                        }

                        // Counted only when no ad is showing and the scene has a config. The new
                        // count drives the next onForeground check.
                        incrementCounter(adConfig.getRetryLimit(), 1);
                        if (backstageAd != null) {
                            final InterstitialAdController controller = new InterstitialAdController(
                                    context);
                            controller.showAd(backstageAd, new SessionProvider() {
                                @Override
                                public InterstitialAdListener getAdSession() {
                                    return new InterstitialAdListener() {
                                        @Override
                                        public void onAdShown() {
                                            isShowing = true;
                                        }

                                        @Override
                                        public void onAdClicked() {

                                        }

                                        @Override
                                        public void onAdClosed() {
                                            isShowing = false;
                                            backstageAd = null;

                                            // remember the count at which this ad was shown
                                            int invokeOf = adConfig.getRetryLimit().getValue();
                                            // Storing the current count as last-shown makes the
                                            // next preload wait mDisplayInterval more backgrounds.
                                            // It also turns off the mDisplayStart path until the
                                            // next reset.
                                            adConfig.getTimeoutSeconds().setValue(invokeOf);
                                            controller.dismissAd();
                                        }
                                    };
                                }
                            });
                        }
                    }
                });
    }

    /**
     * 详情页 --> 信息流广告
     * 信息流计数满足 mDisplayInterval / mDisplayStart 条件时预加载广告.
     */
    public void handleDetailToFeed() {
        if (!AppEnv.AppEnvKind.isEnabled()) {
            return;
        }

        // Recorded before the early returns, so handleDetailLeave can report time on the page even
        // when no ad is loaded.
        lastDetailTime = System.currentTimeMillis();
        if (detailAd != null || isShowing) {
            return;
        }

        AdData adData = adConfig.getDefaultConfig().getValue();
        final AdData.InterstitialAdConfig interstitialAdConfig = adData.getInterstitialAdConfig(
                InterstitialScene.DETAIL_TO_FEED.getValue());
        if (interstitialAdConfig == null) {
            return;
        }

        // Same rule as the backstage scene, applied to the detail counters: getBatchSize is the
        // last-shown count and getCacheSizeLimit the number of leaves so far.
        int timeOf = adConfig.getBatchSize().getValue();
        int invokeOf = adConfig.getCacheSizeLimit().getValue();
        boolean invokeValid = timeOf != invalidValue
                && (timeOf + interstitialAdConfig.mDisplayInterval <= invokeOf);
        boolean invokeInit = (invokeOf + 1) >= interstitialAdConfig.mDisplayStart
                && timeOf == invalidValue;
        if (invokeValid || invokeInit) {
            loadDetailAd();
        }
    }


    /**
     * 离开详情页：上报停留时长，计数加一并展示已加载的广告.
     */
    public void handleDetailLeave() {
        if (!AppEnv.AppEnvKind.isEnabled()) {
            return;
        }

        if (lastDetailTime != 0) {
            long detailEndTime = System.currentTimeMillis() - lastDetailTime;
            AdEventModels.DetailBackfeedStateEvent detailBackfeedState = new AdEventModels.DetailBackfeedStateEvent(
                    detailEndTime / 1000, adConfig.getCacheSizeLimit().getValue() + 1);
            AdEventTracker.trackDetailBackfeedState(context, detailBackfeedState);
            lastDetailTime = 0;
        }

        if (isShowing) {
            return;
        }

        // Skipped while an ad is showing, so leaves during an interstitial do not count.
        incrementCounter(adConfig.getCacheSizeLimit(), 1);
        if (detailAd != null) {
            final InterstitialAdController controller = new InterstitialAdController(context);
            controller.showAd(detailAd, new SessionProvider() {
                @Override
                public InterstitialAdListener getAdSession() {
                    return new InterstitialAdListener() {
                        @Override
                        public void onAdShown() {
                            isShowing = true;
                        }

                        @Override
                        public void onAdClicked() {

                        }

                        @Override
                        public void onAdClosed() {
                            detailAd = null;
                            isShowing = false;

                            // remember the count at which this ad was shown
                            int invokeOf = adConfig.getCacheSizeLimit().getValue();
                            // Storing the count here means the next preload waits mDisplayInterval
                            // more leaves.
                            adConfig.getBatchSize().setValue(invokeOf);
                            controller.dismissAd();
                        }
                    };
                }
            });
        }
    }

    /**
     * Reads, adds and writes back without locking; a null pref is ignored.
     */
    void incrementCounter(PrefStore.IntPref intPref, int increment) {
        if (intPref != null) {
            int lastOf = intPref.getValue();
            intPref.setValue(lastOf + increment);
        }
    }

    private void initCounters() {
        // Counters reset when the stored stamp is not on today's date. The stamp then becomes now,
        // so later checks on the same day keep the counts.
        boolean reset = !TimeFormatter.isSameDay(System.currentTimeMillis(),
                adConfig.getExpireMillis().getValue().longValue());
        if (reset) {
            adConfig.getExpireMillis().setValue(System.currentTimeMillis());
            adConfig.getRetryLimit().setValue(0);
            adConfig.getCacheSizeLimit().setValue(0);
            // Last-shown counts go back to invalidValue, so the mDisplayStart rule applies again.
            adConfig.getTimeoutSeconds().setValue(invalidValue);
            adConfig.getBatchSize().setValue(invalidValue);
        }
    }

    /**
     * fetchAd sends these numbers as interstitial_scene, and getInterstitialAdConfig receives them
     * to pick each scene's config.
     */
    public enum InterstitialScene {
        DETAIL_TO_FEED(1),
        BACKSTAGE_TO_RECEPTION(3);

        private final int value;

        InterstitialScene(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

}
