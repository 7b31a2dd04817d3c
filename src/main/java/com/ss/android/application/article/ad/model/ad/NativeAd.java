/*
 * A feed ad model whose display settings start at defaults and are overwritten from an AdSource
 * proxy when one is bound. bindAdProxy fills the inherited proxy slot once, and bindDefaultProxy
 * puts back one shared default proxy and clears the click flag. The static predicates classify an
 * ad by whether its current proxy is an AdSource and what that proxy reports. Click and tracking
 * parameters come from the AdProvider service, and the tracking map is cached on first use.
 * reportDefaultClick fires at most once until bindDefaultProxy clears its flag.
 */
package com.ss.android.application.article.ad.model.ad;

import com.bytedance.ad.symphony.ad.nativead.SymphonyNativeAd;
import com.bytedance.ad.symphony.ad.nativead.DefaultNativeAdProxy;
import com.bytedance.ad.symphony.ad.nativead.NativeAdProxy;
import com.bytedance.ad.symphony.ad.status.AdProxyStatus;
import com.bytedance.ad.symphony.model.request.AdRequestConfig;
import com.bytedance.ad.symphony.model.request.AdRequestParams;
import com.bytedance.ad.symphony.model.request.DefaultAdRequestConfig;
import com.bytedance.ad.symphony.tracker.AdTracker;
import com.bytedance.ad.symphony.util.AdCheckUtils;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.article.ad.event.AdInteractionState;
import com.ss.android.application.article.ad.gateway.AdProvider;
import com.ss.android.application.article.ad.gateway.RenderableAd;
import com.ss.android.application.article.article.FeedItem;
import com.ss.android.application.article.buzzad.model.AdVideoInfo;
import com.ss.android.application.article.detail.DetailMarker;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.utils.app.ActivityUtils;
import com.ss.android.utils.app.ListUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeAd extends AdModelDelegate implements DetailMarker {
    /**
     * UI 样式
     */
    public int adStyle = 0;

    /**
     * 展示方式
     */
    public int displayType = 1;

    /**
     * 展示title的时间
     */
    public int showTitleTime = 0;

    public boolean hasRenderedInfo;

    /** Set on the ad that an article's detail info carries for its own page (common_native_ad). */
    public boolean commonAd;
    public boolean showInDetail;


    public int cornerStyle = 0;

    /**
     * 标签
     */
    public String sourceTag = "";

    /**
     * 广告落地页
     */
    public String landingUrl = "";

    /**
     * 是否自动播放
     */
    public boolean autoPlay = true;

    public String webTitle = "";

    /**
     * 按钮颜色
     */
    public String textColor = "#262626";
    public String borderColor = "#c6c6c6";
    public String backgroundColor = "#00000000";

    // 广告 label
    public String label = "";

    // 是否需要显示 auto play tip
    public boolean needsAutoPlayTip = false;

    public boolean hasClickHandler;
    public AdInteractionState clickEventHelper = new AdInteractionState();

    public EventParamHelper eventParamHelper = null;

    /**
     * 默认的图片地址
     */
    public String firstImageUrl = "";
    public AdData adData;
    public String headline;
    public String subtitle;

    public int itemPosition;

    public AdRequestConfig requestConfig;
    public AdRequestParams requestParams;
    public RenderableAd displayHelper;
    /**
     * hasTrackers treats null and empty lists alike as having no trackers.
     */
    public List<AdDislikeReason> primaryTrackers = null;
    public List<AdDislikeReason> secondaryTrackers = null;

    public String adChannel = "feed_ad";

    /**
     * Kept apart from the proxy slot: bindAdProxy and bindDefaultProxy leave it unchanged, and
     * only setProxyStatus and clearProxyStatus change it.
     */
    private AdProxyStatus proxyStatus;

    // 默认 proxy
    private static NativeAdProxy defaultProxy = new DefaultNativeAdProxy();

    public void setupRequest() {
        // commonData must be set first, since its url list is read below; the request id and extra
        // start empty.
        this.requestConfig = new DefaultAdRequestConfig();
        this.requestParams = new AdRequestParams(null);

        this.requestParams.id = "";
        this.requestParams.extra = "";

        firstImageUrl = "";
        // firstImageUrl stays "" when the url list is empty; otherwise it takes the first entry.
        if (!ListUtils.isEmpty(commonData.getUrlList())) {
            firstImageUrl = commonData.getUrlList().get(0);
        }
    }

    @Override
    public Map<String, Object> getSendParams() {
        return ServiceManager.getService(AdProvider.class).toLogMap(this);
    }

    public  void reportDefaultClick() {
        try {
            // Uses the once-only flag of clickEventHelper, so after one report further calls
            // return early until bindDefaultProxy clears it. Any exception is reported and not
            // rethrown.
            if (getEventHelper().isDislikeHandled()) {
                return;
            }
            getEventHelper().markDislikeHandled();

            Map<String, Object> args = getSendParams();
            if (getAdInfo() != null) {
                // The provider id is added to the send map only when ad info is present, and the
                // click tag is always empty.
                args.put("ad_provider_id", getAdInfo().getProviderId());
            }

            String tag = "";
            AdTracker.trackClick(commonData, tag, args);
        } catch (Exception e) {
            ThrowableReporter.reportSafely(e);
        }
    }

    // 给广告消息注入过期时间
    protected void attachExpireTime(FeedItem resultItem, JSONObject commonInfo, long expireTime) {
        JSONObject languageData = null;
        try {
            // resultItem.language is treated as a JSON object. An empty value starts from {},
            // tt_ad_expire_time is added only when expireTime is above zero, commonInfo is merged
            // in, and the result is written back. Language text that is not JSON throws
            // JSONException and leaves the field unchanged. With language "" and expireTime 0, the
            // stored value is the merge of {} and commonInfo.
            if (!StringUtils.isEmpty(resultItem.language)) {
                languageData = new JSONObject(resultItem.language);
            }
            if (languageData == null) {
                languageData = new JSONObject();
            }
            if (expireTime > 0) {
                languageData.put("tt_ad_expire_time", expireTime);
            }
            languageData = ActivityUtils.mergeJson(languageData, commonInfo);
            resultItem.language = languageData.toString();
        } catch (JSONException e) {
            return;
        }
    }

    /**
     * Ad 与 Proxy 进行关联
     *
     * @param proxy    广告代理
     */
    public void bindAdProxy(NativeAdProxy proxy, String eventTag) {
        // Once a non-default proxy is held, later calls are ignored, so the first bound proxy
        // stays until bindDefaultProxy replaces it.
        if (isProxyBound()) {
            Logger.info("NativeAd", "ad has bind, return");
            return;
        }

        super.setProxyAd(proxy);
        // A proxy that is not an AdSource is still stored, but the tracking id and display fields
        // are left untouched.
        if (proxy instanceof AdSource) {
            AdSource stateAd = (AdSource) proxy;
            stateAd.setTrackingId(eventTag);

            // 根据proxy ad 内容进行参数修正
            this.showTitleTime = stateAd.getShowTitleTime();
            this.autoPlay = stateAd.isAutoPlay();
            this.displayType = stateAd.getDisplayType();
            this.adStyle = stateAd.getAdStyle();
            // An empty web url keeps the current landing url instead of clearing it.
            if (!StringUtils.isEmpty(stateAd.getWebUrl())) {
                this.landingUrl = stateAd.getWebUrl();
            }
        }
    }

    @Override
    public AdInteractionState getEventHelper() {
        // clickEventHelper serves every caller of getEventHelper, so reportDefaultClick and
        // bindDefaultProxy work on the same flag.
        return clickEventHelper;
    }

    public EventParamHelper getEventParamHelper() {
        if (eventParamHelper == null) {
            // A missing helper is reported, but null is still returned, so setEventParamHelper
            // must run first.
            ThrowableReporter.reportThrowable(new Exception("please set eventParamHelper before use it"));
        }
        return eventParamHelper;
    }

    public void setEventParamHelper(EventParamHelper previousHelper) {
        // A given helper is passed to the new helper's constructor; with none, a fresh helper is
        // created.
        if (previousHelper == null) {
            this.eventParamHelper = new EventParamHelper(NativeAd.class.getName());
        } else {
            this.eventParamHelper = new EventParamHelper(previousHelper, NativeAd.class.getName());
        }
    }

    // static method

    /**
     * @return true表示为原生广告
     */
    public static boolean isFeedAd(NativeAd ad) {
        // getProxyAd falls back to the default proxy, so an unbound ad counts as a feed ad only if
        // that default is an AdSource.
        return ad != null && ad.getProxyAd() instanceof AdSource;
    }

    public static boolean isVideoFeedAd(NativeAd ad) {
        return ad != null
                && ad.getProxyAd() instanceof AdSource
                && ((AdSource) ad.getProxyAd()).isVideoAd();
    }

    public static boolean isAppFeedAd(final NativeAd ad) {
        return ad != null
                && ad.getProxyAd() instanceof AdSource
                && ((AdSource) ad.getProxyAd()).isAppAd();
    }

    public static boolean isSkippableFeedAd(final NativeAd ad) {
        // Decided by the proxy's isPreloaded, not by isSkippable.
        return ad != null
                && ad.getProxyAd() instanceof AdSource
                && ((AdSource) ad.getProxyAd()).isPreloaded();
    }

    public static boolean isLoadFailed(NativeAd ad) {
        return AdCheckUtils.isLoadFailed(ad);
    }

    public static boolean isAdMarkedValid(NativeAd ad) {

        // Either mark is enough: valid or ready.
        return AdCheckUtils.isMarkedValid(ad) ||
                AdCheckUtils.isMarkedReady(ad);
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    /**
     * Puts what the bound SDK ad shows under the sdk_* keys, for reports about a third-party ad.
     * The SDK ad has no icon, so sdk_icon_url is left out.
     */
    public void fillSdkParams(Map<String, Object> params) {
        params.put("sdk_image_url", getImageUrl());
        params.put("sdk_title", getTitle());
        params.put("sdk_description", getDescription());
        params.put("sdk_cta", getButtonText());
        params.put("sdk_click_url", landingUrl);
    }

    /**
     * 数据 Track 用的参数
     */
    @Override
    protected Map<String, Object> getTrackParams() {
        if (extraData!= null){
            return extraData;
        }

        // Built once and cached in extraData, so later changes to this ad are not reflected while
        // the cache is set.
        extraData = ServiceManager.getService(AdProvider.class).toTrackingMap(this);

        return extraData;
    }

    /**
     * One static instance serves all NativeAds; since createDefaultProxy returns it, isProxyBound
     * treats an ad holding it as unbound.
     */
    protected NativeAdProxy getDefaultProxy() {
        return defaultProxy;
    }

    /**
     * 重新绑定默认 Ad Proxy
     */
    public void bindDefaultProxy() {
        // Unlike bindAdProxy, this always replaces the slot, and clearing the flag lets the next
        // reportDefaultClick report again.
        super.setProxyAd(defaultProxy);
        clickEventHelper.clearDislikeHandled();
    }

    @Override
    protected SymphonyNativeAd createDefaultProxy() {
        return getDefaultProxy();
    }

    /**
     * 以下方法对自身调用上面的静态判断
     * @see com.bytedance.ad.symphony.util.AdCheckUtils
     */
    public boolean isNativeFeedAd() {
        return isFeedAd(this);
    }

    public boolean isVideoAdInstance() {
        return isVideoFeedAd(this);
    }

    public boolean isAppAdInstance() {
        return isAppFeedAd(this);
    }

    public boolean isSkippableAdInstance() {
        return isSkippableFeedAd(this);
    }

    public AdSource getNativeAd() {
        return isNativeFeedAd() ? (AdSource) getProxyAd() : null;
    }

    public AdVideoInfo getAdVideoInfo() {
        // Returns the proxy's model only when isSkippableFeedAd holds, so a video ad whose proxy
        // is not preloaded gives null.
        return isSkippableFeedAd(this) ? ((AdSource) getProxyAd()).getAdModel() : null;
    }

    public boolean hasTrackers() {
        return (secondaryTrackers != null && secondaryTrackers.size() > 0) ||
                (primaryTrackers != null && primaryTrackers.size() > 0);
    }


    public void setProxyStatus(AdProxyStatus status) {
        proxyStatus = status;
    }

    public AdProxyStatus getProxyStatus() {
        return proxyStatus;
    }

    public boolean hasProxyStatus() {
        return proxyStatus != null;
    }

    public void clearProxyStatus() {
        proxyStatus = null;
    }
}
