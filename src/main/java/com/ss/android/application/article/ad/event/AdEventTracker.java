/*
 * Turns ad lifecycle moments into analytics records. It fills the AdEventModels payloads and hands
 * them to StatisticSender. For many moments it also asks the ad's AdSource for an AdEvent, through
 * loadAdByUrl, loadAdWithExtras or prepareAd, and passes that event to
 * AppStateManager.applyAdModel. All methods are static and keep no state; the private helpers
 * trackAdEventByLabel and sendAdEvent share the fetch-then-apply step. A null AdEvent from the
 * source means nothing is applied.
 */
package com.ss.android.application.article.ad.event;

import android.content.Context;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.bytedance.i18n.business.framework.legacy.service.appstate.AppStateManager;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.article.ad.config.AdSettings2;
import com.ss.android.application.article.ad.model.ad.AdEvent;
import com.ss.android.application.article.ad.model.ad.AdSource;
import com.ss.android.application.article.ad.model.ad.NativeAd;
import com.ss.android.framework.statistic.model.StatisticSender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdEventTracker {

    /**
     * A null event is dropped silently; the next two methods use the same guard.
     */
    public static void trackCustomEvent(Context context, AdEventModels.CustomAdEvent event) {
        if (event == null) return;
        StatisticSender.send(context, event);
    }

    public static void trackBackSwitchFrontState(Context context, AdEventModels.BackSwitchFrontStateEvent event) {
        if (event == null) return;
        StatisticSender.send(context, event);
    }

    public static void trackDetailBackfeedState(Context context, AdEventModels.DetailBackfeedStateEvent event) {
        if (event == null) return;
        StatisticSender.send(context, event);
    }

    public static void trackMuteClick(Context context, boolean isMute) {
        AdEventModels.AdMuteClickEvent event = new AdEventModels.AdMuteClickEvent(isMute);
        StatisticSender.send(context, event);
    }

    /**
     * Sends two records: the ad_disappear payload built from the ad's send parameters, then, if
     * the ad has a source, the source's own ad_disappear event through the app state manager.
     */
    public static void trackAdDisappear(Context context, NativeAd ad) {
        if (ad == null || context == null) {
            return;
        }
        AdEventModels.AdDisappearEvent e = new AdEventModels.AdDisappearEvent(ad.getSendParams());
        StatisticSender.send(context, e);

        AdSource adSource = ad.getNativeAd();
        if (adSource != null) {
            AdEvent model = adSource.loadAdByUrl("ad_disappear");
            if (model != null) {
                ServiceManager.getServiceOrNull(AppStateManager.class)
                        .applyAdModel(model);
            }
        }
    }

    public static void trackAdClose(Context context, NativeAd ad, long duration) {
        if (ad == null || context == null) {
            return;
        }
        AdEventModels.AdCloseEvent e = new AdEventModels.AdCloseEvent(ad.getSendParams());
        // Set after construction because the AdCloseEvent constructor only merges the parameter
        // map.
        e.mDuration = duration;
        StatisticSender.send(context, e);

        AdSource adSource = ad.getNativeAd();
        if (adSource != null) {
            // The same duration goes to the source-side close event as an extra, so both records
            // carry it.
            Map<String, Object> map = new HashMap<>();
            map.put("duration", duration);
            AdEvent model = adSource.loadAdWithExtras("close", map);
            if (model != null) {
                ServiceManager.getServiceOrNull(AppStateManager.class)
                        .applyAdModel(model);
            }
        }
    }

    /**
     * Only native feed ads are tracked; the StatisticSender payload goes out only when the source
     * returns a click event, because its value, log_extra and category are copied from that event.
     */
    public static void trackRealtimeClick(Context context, NativeAd ad) {
        if (ad != null && ad.isNativeFeedAd()) {
            AdSource adSource = ad.getNativeAd();
            Map<String, Object> map = new ArrayMap<>();
            map.put("has_v3", "1");
            AdEvent model = adSource.loadAdWithExtras("click", map);
            if (model != null) {
                AdEventModels.RealtimeClickEvent event = new AdEventModels.RealtimeClickEvent();
                event.mValue = String.valueOf(model.getValue());
                event.mLogExtra = model.getExtraJson().optString("log_extra");
                event.mCategory = model.getCategory();
                StatisticSender.send(context, event);
                ServiceManager.getServiceOrNull(AppStateManager.class)
                        .applyAdModel(model);
            }
        }
    }

    public static void trackClickButton(NativeAd nativeAd) {
        trackAdEventByLabel(nativeAd, "click_button");
    }

    /**
     * Records two events on the source: open_url_app first, then deeplink_success only when
     * success is Boolean.TRUE, so both null and false give deeplink_failed. The tracking id
     * "embeded_ad" is reported under the tag "feed_ad"; any other id is used unchanged.
     */
    public static void trackDeeplinkResult(AdSource adSource, Boolean success) {
        String adType = adSource.getTrackingId();
        if ("embeded_ad".equals(adType)) {
            adType = "feed_ad";
        }
        sendAdEvent(adSource, adType, "open_url_app");
        sendAdEvent(adSource, adType, Boolean.TRUE.equals(success) ? "deeplink_success" : "deeplink_failed");
    }

    public static void trackOpenUrlH5(AdSource adSource) {
        // Applies the same "embeded_ad" to "feed_ad" tag rewrite before sending open_url_h5.
        String adTag = "embeded_ad".equals(adSource.getTrackingId()) ? "feed_ad" : adSource.getTrackingId();
        sendAdEvent(adSource, adTag, "open_url_h5");
    }

    public static void trackShow(Context context, NativeAd nativeAd) {
        if (nativeAd == null || nativeAd.getNativeAd() == null) {
            return;
        }
        AdSource adSource = nativeAd.getNativeAd();
        // The impression is recorded on the source before its show event is fetched and applied.
        adSource.recordImpression();
        AdEvent model = adSource.loadAdByUrl("show");
        if (model != null) {
            ServiceManager.getServiceOrNull(AppStateManager.class)
                    .applyAdModel(model);
        }
    }

    /**
     * Used for label-only events such as click_button: fetches the source's event for the label
     * through loadAdByUrl and applies it when one is returned.
     */
    private static void trackAdEventByLabel(NativeAd nativeAd, String label) {
        if (nativeAd == null || nativeAd.getNativeAd() == null) {
            return;
        }
        AdSource adSource = nativeAd.getNativeAd();
        AdEvent model = adSource.loadAdByUrl(label);
        if (model != null) {
            ServiceManager.getServiceOrNull(AppStateManager.class)
                    .applyAdModel(model);
        }
    }

    /**
     * Like trackAdEventByLabel, but takes the source directly and calls prepareAd with an explicit
     * tag and label.
     */
    private static void sendAdEvent(AdSource adSource, String tag, String label) {
        if (adSource == null) {
            return;
        }
        AdEvent model = adSource.prepareAd(tag, label);
        if (model != null) {
            ServiceManager.getServiceOrNull(AppStateManager.class)
                    .applyAdModel(model);
        }
    }

    public static void trackDislikeClick(NativeAd nativeAd, String tag) {
        if (nativeAd == null) {
            return;
        }
        // Constructed with a null parameter map and sent without a context.
        AdEventModels.AdDislikeClickEvent event = new AdEventModels.AdDislikeClickEvent(null);
        StatisticSender.send(event);

        AdEvent model = null;
        if (nativeAd.getNativeAd() != null) {
            model = nativeAd.getNativeAd().prepareAd(tag, "ad_dislike_click");
        } else {
            Map<String, Object> params = new HashMap<>();
            params.put("is_i18n_sdk", 1);
            AdEvent.AdEventBuilder builder = new AdEvent.AdEventBuilder()
                    .setLogExtra(nativeAd.logExtra)
                    .setTag(tag)
                    .setExtras(params)
                    .setLabel("ad_dislike_click");
            builder.build();
            model = builder.build();
        }

        if (model != null) {
            ServiceManager.getServiceOrNull(AppStateManager.class)
                    .applyAdModel(model);
        }
    }

    public static void trackOpenBrowser(AdSource adSource, String url) {
        // Nothing is sent for a null source or a null or empty url; the page-finish and page-error
        // methods use the same guard.
        if (adSource == null || TextUtils.isEmpty(url)) return;
        final AdEventModels.AdOpenBrowserEvent openBrowserEvent = new AdEventModels
                .AdOpenBrowserEvent();
        // ad_id is filled from the source's getDisplayTimeout value, as in the other browser
        // events.
        openBrowserEvent.adId = String.valueOf(adSource.getDisplayTimeout());
        openBrowserEvent.isDSP = adSource.isDsp() ? 1 : 0;
        openBrowserEvent.url = url;
        StatisticSender.send(openBrowserEvent);
    }

    public static void trackCloseBrowser(AdSource adSource, Map<String, String> webTraceMap) {
        if (adSource == null) return;
        final AdEventModels.AdCloseBrowserEvent closeBrowserEvent = new AdEventModels
                .AdCloseBrowserEvent();
        closeBrowserEvent.adId = String.valueOf(adSource.getDisplayTimeout());
        closeBrowserEvent.isDSP = adSource.isDsp() ? 1 : 0;

        // For a map {a=x, b=y}, the trace becomes "[a, x]->[b, y]" in the map's iteration order;
        // with a null map, web_trace stays null.
        if (webTraceMap != null) {
            List<String> webTraceInfo = new ArrayList<>();
            for (Map.Entry<String, String> entry : webTraceMap.entrySet()) {
                if (entry != null) {
                    final String traceInfo = String.format("[%s, %s]", entry.getKey(), entry
                            .getValue());
                    webTraceInfo.add(traceInfo);
                }
            }
            closeBrowserEvent.webTrace = TextUtils.join("->", webTraceInfo);
        }
        StatisticSender.send(closeBrowserEvent);
    }

    public static void trackPageFinish(AdSource adSource, String url) {
        if (adSource == null || TextUtils.isEmpty(url)) return;
        final AdEventModels.AdPageFinishEvent pageFinishEvent = new AdEventModels
                .AdPageFinishEvent();
        pageFinishEvent.adId = String.valueOf(adSource.getDisplayTimeout());
        pageFinishEvent.isDSP = adSource.isDsp() ? 1 : 0;
        pageFinishEvent.url = url;
        StatisticSender.send(pageFinishEvent);
    }

    public static void trackPageReceiveError(AdSource adSource, String url) {
        if (adSource == null || TextUtils.isEmpty(url)) return;
        final AdEventModels.AdPageReceiveErrorEvent receiveErrorEvent = new AdEventModels
                .AdPageReceiveErrorEvent();
        receiveErrorEvent.adId = String.valueOf(adSource.getDisplayTimeout());
        receiveErrorEvent.isDSP = adSource.isDsp() ? 1 : 0;
        receiveErrorEvent.url = url;
        StatisticSender.send(receiveErrorEvent);
    }

    /**
     * Sends the personalize-ads setting at most once: the preload-enabled setting acts as the sent
     * marker, so once it is true, later calls send nothing.
     */
    public static void trackPersonalizeSetting(boolean isEnabled) {
        if (!ServiceManager.getServiceOrNull(AdSettings2.class)
                .getPreloadEnabled().getValue()) {
            final AdEventModels.GlobalPersonalizeAdsEvent event = new AdEventModels.GlobalPersonalizeAdsEvent();
            event.enable = isEnabled ? 1 : 0;
            StatisticSender.send(event);
            ServiceManager.getServiceOrNull(AdSettings2.class)
                    .getPreloadEnabled().setValue(true);
        }
    }
}
