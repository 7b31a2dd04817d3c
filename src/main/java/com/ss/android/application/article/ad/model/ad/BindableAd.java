/*
 * Base for native ads that come through the SDK's BaseNativeAd and act as AdSource. bindAdView
 * sets click listeners on the clickable views or on the whole group, and unbind unregisters the
 * views stored at bind time. A click runs reportClickEvent and then openLandingPage, which
 * subclasses supply. The url loading calls all reach loadAdWithParams with the stored tracking id,
 * and most other AdSource methods return empty values or do nothing until a subclass overrides
 * them.
 */
package com.ss.android.application.article.ad.model.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.ad.symphony.ad.nativead.BaseNativeAd;
import com.bytedance.ad.symphony.model.request.AdRequestConfig;
import com.bytedance.ad.symphony.model.request.AdRequestParams;
import com.bytedance.ad.symphony.tracker.BindTracker;
import com.ss.android.application.article.ad.gateway.AdLaunchKt;
import com.ss.android.application.article.buzzad.model.BuzzAdModel;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.utils.ErrorReporter;
import com.ss.android.utils.app.ListUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class BindableAd extends BaseNativeAd implements AdSource {
    protected String trackingId;
    protected boolean mBound;
    // 用来响应广告事件
    protected AdSource.AdActionListener adListener;
    private static final String TAG = "BindableAd";
    /**
     * Clicks on the group or on the clickable views only report and open the landing page; they do
     * not notify adListener.
     */
    private View.OnClickListener groupClickListener = this::handleClick;
    /**
     * The ad view's listener also calls adListener.onAdClicked after the landing page opens;
     * onRealtimeClick is never called here.
     */
    private View.OnClickListener viewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onAdClicked();
            if (adListener != null) {
                adListener.onAdClicked();
            }
        }
    };

    public BindableAd(Context context, AdRequestConfig adInfo, AdRequestParams requestInfo, String placementId, JSONObject config) {
        super(context, adInfo, requestInfo, placementId);
        // 无论什么广告，都需要初始化一次AdJsonHelper
        adJsonHelper.parse(config);
    }

    private void handleClick(View view) {
        onAdClicked();
    }

    @Override
    public void bindAdView(ViewGroup viewGroup, View mAdView, List<View> list) {
        super.bindAdView(viewGroup, mAdView, list);
        clickableViews = list;
        mBound = true;
        // With no clickable views the whole group takes clicks; otherwise only the listed views
        // do.
        if (ListUtils.isEmpty(list)){
            Logger.info(TAG,"bindAdView");
            viewGroup.setOnClickListener(groupClickListener);
        }else{
            for (View clickableItem : list){
                clickableItem.setOnClickListener(groupClickListener);
            }
        }
        // This is set last, so if mAdView is the group or one of the listed views, this listener
        // replaces groupClickListener on it.
        mAdView.setOnClickListener(viewClickListener);
    }

    private void onAdClicked(){
        Logger.info(TAG,"OnClick");
        reportClickEvent();
        openLandingPage();
    }

    @Override
    public boolean unbind(boolean testMode) {
        // Reads the clickableViews stored by bindAdView; when there are none, adView alone is
        // unregistered.
        if (ListUtils.isEmpty(clickableViews)){
            unregisterView((View) adView);
        }else{
            for (View view : clickableViews){
                unregisterView(view);
            }
        }
        return super.unbind(testMode);
    }

    protected boolean openGooglePlay(String packageName) {
        // Returns false for an empty package name or when the launch throws, which is logged; true
        // means the launch call returned normally.
        if (StringUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            AdLaunchKt.gotoGP(context, packageName);
            return true;
        } catch (Exception e) {
            ErrorReporter.logError(e);
            return false;
        }
    }

    @Override
    public void setAdListener(AdActionListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void setTrackingId(String mEventTag) {
        this.trackingId = mEventTag;
    }

    @Override
    public String getTrackingId() {
        return trackingId;
    }

    @Override
    public AdEvent loadAdWithExtras(String providerId, Map<String, Object> extras) {
        // The stored tracking id is passed as the id, so it is null until setTrackingId runs.
        return loadAdWithParams(trackingId, providerId, extras);
    }

    @Override
    public AdEvent loadAdByUrl(String providerId) {
        return loadAdWithExtras(providerId, null);
    }

    @Override
    public void bindData(final Map<String, Object> data) {
        try {
            // If setExtras throws, BindTracker.onBind is skipped. The error is reported and not
            // rethrown.
            setExtras(data);
            BindTracker.onBind(this);
        } catch (Exception e) {
            ThrowableReporter.reportSafely(e);
        }
    }

    @Override
    public String getAdKey() {
        // The key is built from the model's id, so id 42 gives "ad_42"; no model gives "".
        if (getAdModel() == null){
            return "";
        }
        return "ad_" + getAdModel().mId;
    }

    @Override
    public String getColor() {
        // The custom color wins unless it is null or exactly "#ffffff". The check is
        // case-sensitive, so "#FFFFFF" still counts as custom.
        return (getCustomColor() == null || getCustomColor().equals("#ffffff")) ?
                getDefaultColor() : getCustomColor();
    }

    /**
     * From here on, the defaults return null, 0, false or "", or do nothing, so a subclass
     * overrides each one it supports.
     */
    @Override
    public void release() {
        //nop
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public  List<BuzzAdModel.ViewableImpression> getViewableImpressions() {
        return null;
    }

    @Override
    public long getExpireSeconds() {
        return 0;
    }

    protected void onError(String error, Exception e) {
        //nop
    }

    @Override
    public void reportEvent(String type, String extra, Collection<String> viewableTrackUrls) {
        //nop
    }

    /**
     * Always returns false here, whatever the id and url.
     */
    public boolean canBindTo(String id, String url) {
        //nop
        return false;
    }

    @Override
    public boolean canRetry() {
        return false;
    }

    @Override
    public int getRetryCount() {
        return 0;
    }

    public boolean isExpired() {
        return false;
    }

    @Override
    public void logEvent(String eventName, String extras) {
        //nop
    }

    /**
     * Does nothing by default, so AdSource's handleIconClick and reportIconImpression log nothing
     * for a subclass that keeps this version.
     */
    @Override
    public void logStatistic(String name, String extra) {
        //nop
    }
    public String getExtraInfo() {
        return "";
    }

    @Override
    public int getAdType() {
        return 0;
    }

    @Override
    public boolean isSkippable() {
        return false;
    }

    @Override
    public boolean isInteractive() {
        return false;
    }

    @Override
    public String getAdTag() {
        return "";
    }

    @Override
    public String getSubtitle() {
        return "";
    }

    @Override
    public boolean isAppAd() {
        return false;
    }

    @Override
    public boolean isVideoAd() {
        return false;
    }

    /**
     * Returns false whatever is_dsp says, until a subclass overrides it.
     */
    @Override
    public boolean isDsp() {
        return false;
    }

    @Override
    public void onAdShown() {

    }

    @Override
    public  List<BuzzAdModel.ViewableImpression> getViewableImpressionList() {
        return null;
    }

    /**
     * Returns null here, not the empty string.
     */
    @Override
    public String getLogExtra() {
        return null;
    }
}
