package com.ss.android.application.article.ad.model.ad;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.ad.symphony.ad.nativead.NativeAdProxy;
import com.bytedance.vast.model.Icon;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.article.buzzad.model.AdDislikeAndReportReason;
import com.ss.android.application.article.buzzad.model.AdVideoInfo;
import com.ss.android.application.article.buzzad.model.BuzzAdModel;
import com.ss.android.utils.app.ActivityUtils;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Contract for native ad sources. NativeAd checks for it with instanceof before it reads style,
 * display and click settings.
 */
public interface AdSource extends NativeAdProxy {

    void reportClickEvent();

    void openLandingPage();

    boolean isDownloadable();

    long getDisplayTimeout();

    AdVideoInfo getAdModel();

    long getCreateTime();

    List<String> getTrackUrls();

    void recordImpression();

    int getAdStyle();

    int getDisplayType();

    String getDefaultColor();

    String getCustomColor();

    int getShowTitleTime();

    boolean isAutoPlay();

    String getDownloadUrl();

    String getButtonText();

    String getWebUrl();

    List<AdDislikeAndReportReason> getDislikeReasons();

    AdEvent loadAd(AdTrackingParams params);

    /**
     * In BindableAd, onAdClicked fires only from the ad view's own listener.
     */
    interface AdActionListener {
        void onAdClicked();
        void onRealtimeClick();
    }

    /**
     * 加载广告
     */
    AdEvent loadAdWithParams(String id, String url, Map<String, Object> extras);

    /**
     * BindableAd routes this to loadAdWithParams with its tracking id as the first argument.
     */
    AdEvent loadAdWithExtras(String url, Map<String, Object> extras);

    void setAdListener(AdActionListener listener);

    void reportEvent(String type, String extra, Collection<String> viewableTrackUrls);

    boolean canRetry();

    int getRetryCount();

    /**
     * NativeAd.bindAdProxy passes its event tag here.
     */
    void setTrackingId(String findKeyByValue);

    void logEvent(String eventName, String extras);

    void bindData(Map<String, Object> picassoData);

    void release();

    /**
     * 当广告展示时用于通知
     */
    void onAdShown();

    AdEvent loadAdByUrl(String resolvedUrl);

    void logStatistic(String name, String extra);

    AdEvent prepareAd(String id, String url);

    /**
     * 广告门类
     */
    int getAdType();

    boolean isSkippable();

    boolean isInteractive();

    boolean isPreloaded();

    String getAdTag();

    String getDescription();

    List<BuzzAdModel.ViewableImpression> getViewableImpressions();

    List<BuzzAdModel.ViewableImpression> getViewableImpressionList();

    long getExpireSeconds();

    String getLogExtra();

    String getTrackingId();

    String getAdKey();

    String getColor();

    String getSubtitle();

    boolean isAppAd();

    /**
     * Whether the ad came from a DSP (is_dsp of its ad data).
     */
    boolean isDsp();

    boolean isVideoAd();

    /** Whether the ad video's player shows its play (replay) button. */
    boolean isEmbedded();

    /** The icon url of the ad video's end layer, or "". */
    String getVideoTag();

    /** Whether the ad video's player shows its mute button. */
    boolean isSilent();

    default int getVideoWidth() {
        AdVideoInfo video = getAdModel();
        return video == null ? 0 : video.getMWidth();
    }

    default int getVideoHeight() {
        AdVideoInfo video = getAdModel();
        return video == null ? 0 : video.getMHeight();
    }

    /** The cover image of the ad's video, or null. */
    default String getCoverImage() {
        AdVideoInfo video = getAdModel();
        return video == null ? null : video.getMImageUrl();
    }

    /** A click on the ad: its click is reported and its landing page opens. */
    default void onAdClick() {
        reportClickEvent();
        openLandingPage();
    }

    /**
     * Whether the ad is a VAST video ad (its icons and trackers come from AdMaterial).
     */
    default boolean isVast() {
        return this instanceof AdMaterial;
    }

    /**
     * The AdChoices logo of the ad, or null when it shows none.
     */
    default String getAdChoiceUrl() {
        return null;
    }

    /**
     * Where a tap on the AdChoices logo goes, or null.
     */
    default String getAdChoiceClickUrl() {
        return null;
    }

    default boolean hasAdChoice() {
        return !TextUtils.isEmpty(getAdChoiceUrl());
    }

    /**
     * A tap on an ad icon (AdChoices or a VAST icon): its click trackers are logged and its page
     * opens in the browser.
     */
    default void handleIconClick(View view, String clickUrl, Collection<String> trackers) {
        if (trackers != null) {
            for (String url : trackers) {
                logStatistic(url, "click");
            }
        }
        if (!TextUtils.isEmpty(clickUrl)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            (view != null ? view.getContext() : BaseApplication.getInstance()).startActivity(intent);
        }
    }

    /**
     * The icons came into view: the view trackers of a VAST ad's icons are logged.
     */
    /**
     * The package of the app that the ad promotes; null for an ad that promotes no app.
     */
    default String getAppPackageName() {
        return null;
    }

    /** The url that a click on the ad opens first (an app's deep link or a web page), or "". */
    String getOpenUrl();

    /**
     * Whether an app on this device opens the ad's open url.
     */
    default boolean isDeepLinkAvailable() {
        String openUrl = getOpenUrl();
        if (TextUtils.isEmpty(openUrl)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(openUrl));
        return intent.resolveActivity(BaseApplication.getInstance().getPackageManager()) != null;
    }

    /**
     * Whether the app that the ad promotes is installed on this device.
     */
    default boolean isAppInstalled() {
        String packageName = getAppPackageName();
        return !TextUtils.isEmpty(packageName)
                && ActivityUtils.isAppInstalled(BaseApplication.getInstance(), packageName);
    }

    default void reportIconImpression() {
        if (this instanceof AdMaterial) {
            List<Icon> icons = ((AdMaterial) this).getIcons();
            if (icons != null) {
                for (Icon icon : icons) {
                    logStatistic(icon.viewTracking, "");
                }
            }
        }
    }
}
