/*
 * An in-house native ad that answers the ad interfaces from a loaded AdData, sends tracker URLs
 * for clicks and impressions, and opens the ad's landing target. Clicks and impressions each walk
 * a tracker list of adData and pass each URL to logStatistic, which runs trackUrl on a thread
 * pool. When a list gives no URL, an overridable hook runs instead. openLandingPage chooses a web
 * or an app path by adData's type, and each path tries several ways to open the ad in a fixed
 * order. Many getters read adData without a null check, while others return a default when it is
 * null.
 */
package com.ss.android.application.article.ad.model.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.ad.symphony.model.request.AdLoadListener;
import com.bytedance.ad.symphony.model.request.AdRequest;
import com.bytedance.ad.symphony.model.request.AdRequestParams;
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.HttpClient;
import com.bytedance.i18n.business.topbuzzBase.service.InhouseAdTracker;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.article.ad.config.AdSettings2;
import com.ss.android.application.article.ad.gateway.AdIntentHandler;
import com.ss.android.application.article.ad.gateway.AdLaunchKt;
import com.ss.android.application.article.ad.event.adx.AdxEventHelper;
import com.ss.android.application.article.ad.view.landingpage.AdBrowserActivity;
import com.ss.android.application.article.buzzad.model.AdDislikeAndReportReason;
import com.ss.android.application.article.buzzad.model.AdVideoInfo;
import com.ss.android.application.article.buzzad.model.BuzzAdModel.ViewableImpression;
import com.ss.android.application.app.schema.SchemaRouter;
import com.ss.android.buzz.WebViewDelegate;
import com.ss.android.network.threadpool.ThreadPoolHelper;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.utils.ErrorReporter;
import com.ss.android.utils.app.ActivityUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NativeAdModel extends BindableAd implements VideoNativeAd {
    /**
     * May be null. The guarded methods return a default or do nothing in that case; the unguarded
     * getters need a non-null value.
     */
    protected AdData adData;
    static final String TAG = "NativeAdModel";
    /**
     * Filled once in the constructor with the ad's image URLs; getTrackUrls returns this same
     * list.
     */
    private List<String> extraTrackUrls = new ArrayList<>();

    public NativeAdModel(Context context, AdRequest request, AdLoadListener listener, AdData adData, String trackingId, JSONObject logExtra) {
        // The in-house ad is built from loaded data: no request values to send.
        super(context, request, new AdRequestParams(null), trackingId, logExtra);
        this.adData = adData;
        adJsonHelper.parse(logExtra);
        // A null adData is accepted here, and then the list stays empty.
        if (adData != null) {
            extraTrackUrls.addAll(adData.getImageUrls());
        }
    }

    @Override
    public String getTitle() {
        return adData.mTitle;
    }

    @Override
    public String getSponsor() {
        return adData.getFirstImageUrl();
    }

    @Override
    public String getImageUrl() {
        return adData.mIcon != null ? adData.mIcon.mUrl : "";
    }

    @Override
    public String getSourceName() {
        return adData.mSource;
    }

    @Override
    public String getButtonText() {
        return adData.mButtonText;
    }

    @Override
    public boolean isDsp() {
        return adData != null && adData.mIsDsp;
    }

    /**
     * Without a network nothing happens, not even the listener callback. Otherwise the click
     * trackers run first, then the realtime click callback, then notifyAdClicked.
     */
    @Override
    public void reportClickEvent() {
        if (NetworkUtils.isNetworkAvailable(this.context)) {
            render();
            if (this.adListener != null) {
                this.adListener.onRealtimeClick();
            }
            notifyAdClicked();
        }
    }


    private void render(){
        int count = trackClickUrls();
        if (count == 0) {
            reportMissingClickTracker();
        }
    }

    /**
     * Returns how many URLs were handed to logStatistic, counting empty ones that it skips. For
     * example, the list ["", "u"] returns 2 although only "u" is submitted.
     */
    protected int trackClickUrls() {
        if (adData == null) {
            return 0;
        }
        List<String> urls = adData.mClickTrackUrlList;
        if (urls == null || urls.isEmpty()) {
            return 0;
        }
        for (String url : urls) {
            logStatistic(url, "click");
        }
        return urls.size();
    }

    /**
     * Whether missing or failing trackers of this ad are reported; a DSP ad (TrackedNativeAd)
     * reports them, an in-house one doesn't.
     */
    public boolean isTrackingEnabled() {
        return false;
    }

    /**
     * isTrackingEnabled is false in this class, so the report only happens in a subclass that
     * overrides it.
     */
    protected void reportMissingClickTracker() {
        if (isTrackingEnabled()) {
            AdxEventHelper.reportLoadError(this, "native_click_tracker_missing");
        }
    }

    /**
     * An ad that is neither web nor app type opens nothing.
     */
    @Override
    public void openLandingPage() {
        if (adData == null) {
            return;
        }
        if (adData.isWebType()) {
            openUrlOrWeb();
        } else if (adData.isAppType()) {
            downloadOrOpen();
        }
    }

    @Override
    public int getWidth() {
        // Gives 0 when there is no first image, but adData itself must be non-null.
        AdData.AdImage image = adData.getFirstImage();
        return image != null ? image.mWidth : 0;
    }

    @Override
    public int getHeight() {
        AdData.AdImage image = adData.getFirstImage();
        return image != null ? image.mHeight : 0;
    }

    @Override
    public void recordImpression() {
        // Impressions are not recorded while mBound is false.
        if (!mBound) {
            return;
        }

        isRendered();
        Logger.debug(TAG, "onAdShow");

    }

    private void isRendered(){
        // If there are no show trackers, the onAdClicked hook runs, and it does nothing in this
        // class.
        int count = trackShowUrls();
        if (count == 0) {
            onAdClicked();
        }
    }

    protected void onAdClicked() {
        // do nothing
    }

    protected int trackShowUrls() {
        if (adData == null) {
            return 0;
        }
        List<String> urls = adData.mTrackUrlList;
        if (urls == null || urls.isEmpty()) {
            return 0;
        }
        for (String url : urls) {
            logStatistic(url, "show");
        }

        return urls.size();
    }

    @Override
    public AdEvent prepareAd(String trackingId, String logExtra) {
        return new AdEvent.AdEventBuilder()
                .setAdId(adData.mId)
                .setLogExtra(adData.mLogExtra)
                .setTag(trackingId)
                .setLabel(logExtra)
                .build();
    }

    @Override
    public AdEvent loadAdWithParams(String trackingId, String logExtra, Map<String, Object> adTrackingParams) {
        return new AdEvent.AdEventBuilder()
                .setAdId(adData.mId)
                .setLogExtra(adData.mLogExtra)
                .setTag(trackingId)
                .setExtraParams(adTrackingParams)
                .setLabel(logExtra)
                .build();
    }

    /**
     * Returns null for null params. An empty log id falls back to this ad's trackingId. Extra and
     * extra params are set only when present, so the builder keeps its own values otherwise.
     */
    @Override
    public AdEvent loadAd(AdTrackingParams adTrackingParams) {
        if (adTrackingParams == null) {
            return null;
        }
        String logId = adTrackingParams.getLogId();
        if (StringUtils.isEmpty(logId)) {
            logId = trackingId;
        }
        AdEvent.AdEventBuilder builder = new AdEvent.AdEventBuilder()
                .setAdId(adData.mId)
                .setLogExtra(adData.mLogExtra)
                .setTag(logId)
                .setLabel(adTrackingParams.getAdId())
                .setCreativeId(adTrackingParams.getCreativeId());
        if (adTrackingParams.getLogExtra() != null) {
            builder.setExtra(adTrackingParams.getLogExtra());
        }
        if (adTrackingParams.getExtraParams() != null) {
            builder.setExtraParams(adTrackingParams.getExtraParams());
        }
        return builder.build();
    }

    @Override
    public int getAdStyle() {
        return adData.mStyle;
    }

    @Override
    public int getDisplayType() {
        return this.adData.mSubstyle;
    }

    @Override
    public String getDefaultColor() {
        // With no call-to-action colour, both colour getters return null.
        if (adData.mCallToActionColor == null) {
            return null;
        }
        return adData.mCallToActionColor.mText;
    }

    @Override
    public String getCustomColor() {
        if (adData.mCallToActionColor == null) {
            return null;
        }
        return adData.mCallToActionColor.mBorder;
    }

    @Override
    public boolean isDownloadable() {
        return adData.isWebType();
    }

    @Override
    public long getDisplayTimeout()
    {
        return adData.mId;
    }

    @Override
    public AdVideoInfo getAdModel() {
        return adData.mVideoInfo;
    }

    /**
     * Tries the open URL first through canOpenUrl, and stops if it was handled. Next it tries deep
     * links, the open URL before the download URL (mWebUrl) because of short-circuit evaluation,
     * and reports success. Then an HTTP download URL is shown in a web activity. If none of these
     * apply, a failure is reported and the onOpenFailed hook runs.
     */
    private void openUrlOrWeb() {
        if (adData == null)
        {
            return;
        }
        String url = adData.mOpenUrl;
        if (canOpenUrl(url)) {
            return;
        }
        String downloadUrl = getDownloadUrl();

        if (handleDeepLink(url) || handleDeepLink(downloadUrl)) {
            reportOpenSuccess();
            return;
        }

        if (ActivityUtils.isHttpUrl(downloadUrl)) {
            canBindTo(downloadUrl, adData.mWebTitle);
        } else {
            reportOpenFailure();
            onOpenFailed();
        }
    }

    protected void onOpenFailed(){

    }

    /**
     * Returns false for an empty URL or when any step throws, because every Throwable is
     * swallowed. The intent passes through AdIntentHandler before it starts, and the impression is
     * tracked only after startActivity returns.
     */
    @Override
    public boolean canBindTo(String openUrl, String webTitle) {
        if (TextUtils.isEmpty(openUrl)) {
            return false;
        }

        try {
            Intent intent;
            // A setting value of 1 opens the page in the ad browser, otherwise in the general web view
            if (ServiceManager.getService(AdSettings2.class).getClickHandler().getValue() == 1) {
                intent = new Intent(context, AdBrowserActivity.class);
            } else {
                intent = new Intent(context,
                        ServiceManager.getService(WebViewDelegate.class).getActivityClass());

            }
            intent.setData(Uri.parse(openUrl));
            if (!TextUtils.isEmpty(webTitle)) {
                intent.putExtra("title", webTitle);
            }
            // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
            // an Activity.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ServiceManager.getService(AdIntentHandler.class).handleIntent(context, intent, this);
            context.startActivity(intent);
            ServiceManager.getService(InhouseAdTracker.class).trackAdImpression(this);
            return true;
        } catch (Throwable ignore) {
        }

        return false;
    }



    /**
     * Does nothing unless downloadController and adData are both set. The order is: the open URL,
     * a deep link of the open URL, openGooglePlay with the package name, an HTTP mDownloadUrl in a
     * web activity, and finally the onOpenFailed hook.
     */
    private void downloadOrOpen() {
        if (downloadController == null) {
            return;
        }
        if (adData == null) {
            return;
        }

        String openUrl = adData.mOpenUrl;
        if (canOpenUrl(openUrl)) {
            return;
        }
        if (handleDeepLink(openUrl)) {
            reportOpenSuccess();
            return;
        }

        String packageName = adData.mPackageName;
        if (openGooglePlay(packageName)) {
            // Do nothing
        } else if (ActivityUtils.isHttpUrl(adData.mDownloadUrl)) {
            canBindTo(adData.mDownloadUrl, null);
        } else {
            onOpenFailed();
        }
    }

    /**
     * True means the URL was handled and the caller stops. An HTTP URL is first tried in a web
     * activity. If that fails, or the URL isn't HTTP, any non-empty URL goes to SchemaRouter. For
     * example, an https URL whose web activity fails to start is still offered to SchemaRouter.
     */
    private boolean canOpenUrl(String openUrl) {
        if (ActivityUtils.isHttpUrl(openUrl)) {
            if (canBindTo(openUrl, null)) {
                return true;
            }
        }
        return !TextUtils.isEmpty(openUrl) && SchemaRouter.getInstance().openSchema(context, openUrl, null);
    }

    /**
     * HTTP URLs are opened as app links and other strings as schemes. An empty string returns
     * false without trying either.
     */
    private boolean handleDeepLink(String openUrl) {
        if (TextUtils.isEmpty(openUrl)) {
            return false;
        }
        if (ActivityUtils.isHttpUrl(openUrl)) {
            return AdLaunchKt.startAppWithAppLink(context, openUrl);
        } else {
            return AdLaunchKt.startAppWithScheme(context, openUrl);
        }
    }

    private void reportOpenSuccess() {
        ServiceManager.getService(InhouseAdTracker.class).trackAdResult(this, true);
    }

    private void reportOpenFailure() {
        ServiceManager.getService(InhouseAdTracker.class).trackAdResult(this, false);
    }


    @Override
    public int getShowTitleTime() {
        if(adData == null){
            return 0;
        }
        return adData.mDisplayType;
    }

    @Override
    public boolean isAutoPlay() {
        // With no adData, the ad defaults to autoplay.
        if (adData == null) {
            return true;
        }
        return adData.mAutoPlay;
    }

    @Override
    public boolean canRetry() {
        return adData != null && adData.mShowAutoPlayTip;
    }

    @Override
    public int getRetryCount() {
        return adData == null ? 0 : adData.mShowTitleTimeOnPlayer;
    }

    /**
     * These getters return an empty string rather than null when adData is missing.
     */
    @Override
    public String getOpenUrl() {
        return adData == null ? "" : adData.mOpenUrl;
    }

    @Override
    public String getDownloadUrl() {
        return adData == null ? "" : adData.mWebUrl;
    }

    @Override
    public String getLogExtra() {
        return adData == null ? "" : adData.mLogExtra;
    }

    @Override
    public long getCreateTime() {
        return adData.mDisplayTimeout;
    }

    public int getLocalStyle() {
        return adData.mLocalStyle;
    }

    @Override
    public boolean isEmbedded() {
        // False unless adData, its mAbExtra and the flag are all present.
        return adData != null && adData.mAbExtra != null && adData.mAbExtra.mVideoShouldPlayback;
    }

    @Override
    public boolean isSilent() {
        return adData != null && adData.mAbExtra != null && adData.mAbExtra.mIsVideoCompleteLayerTransparencyInc;
    }

    @Override
    public String getVideoTag() {
        // Returns an empty string unless the flag is set; otherwise it returns the same URL as
        // getImageUrl, which may itself be empty when there is no icon.
        if (adData == null || adData.mAbExtra == null || !adData.mAbExtra.mIsVideoCompleteIconDisplay) {
            return "";
        }
        return getImageUrl();
    }

    @Override
    public boolean isSkippable() {
        // Needs a non-null adData.
        return adData.hasVideoInfo();
    }

    /** The feed asks whether the ad is a skippable video ad under this name. */
    @Override
    public boolean isPreloaded() {
        return isSkippable();
    }

    @Override
    public List<String> getTrackUrls() {
        // Returns the internal list itself, so changes made by callers affect this ad.
        return extraTrackUrls;
    }

    @Override
    public String getWebUrl() {
        return adData != null ? adData.mLabel : "";
    }

    @Override
    public List<ViewableImpression> getViewableImpressions() {
        return adData != null ? adData.viewableImpressions : null;
    }

    @Override
    public List<AdDislikeAndReportReason> getDislikeReasons() {
        return adData.mDislikeReasons;
    }

    @Override
    public String getTrackingId() {
        return trackingId;
    }

    @Override
    public void logStatistic(String url, String label) {
        // Empty URLs are dropped before submission. The request runs on the thread pool so the
        // caller is not blocked, and its errors are handled inside trackUrl.
        if (TextUtils.isEmpty(url))
            return;

        ThreadPoolHelper.submit(() -> {
            trackUrl(url);
        });

    }

    private static void trackUrl(String url) {
        // Any exception is wrapped with the URL in its message and sent to ErrorReporter, so a
        // failing tracker never propagates out of the pool task.
        try {
            ServiceManager.getService(HttpClient.class).cancel(url);
        } catch (Exception e) {
            ErrorReporter.logError(new Exception("track url failed " + url, e));
        }
    }

}
