/*
 * Base for an ad model that pairs parsed common data with an SDK proxy ad. parseCommonData fills
 * commonData, trackUrls, adId and logExtra from the item's common_data object. The tracking calls
 * send commonData along with parameters that subclasses build. The proxy slot falls back to the
 * subclass's default proxy, and isProxyBound counts the ad as bound only when the slot holds some
 * other object.
 */
package com.ss.android.application.article.ad.model.ad;

import com.bytedance.ad.symphony.ad.ProxyAd;
import com.bytedance.ad.symphony.model.CommonData;
import com.bytedance.ad.symphony.tracker.AdTracker;
import com.ss.android.application.article.ad.event.AdInteractionState;
import com.ss.android.utils.kit.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseAd<PROXY_AD extends ProxyAd> {
    public CommonData commonData;
    public String adId = "";
    public List<String> trackUrls = new ArrayList<>();
    public String logExtra = "";
    protected AdInteractionState eventHelper = new AdInteractionState();
    /**
     * 存放 track 的额外数据
     */
    protected Map<String, Object> extraData;
    private PROXY_AD proxyAd = null;

    /**
     * 通用初始化方法
     */
    public void parseCommonData(JSONObject itemJson, boolean report) {
        try {
            // Fields are set one by one, so a missing common_data changes nothing. An exception
            // part way leaves earlier fields updated and later ones as they were. report is not
            // read here.
            JSONObject commonInfo = itemJson.optJSONObject("common_data");
            if (commonInfo == null) {
                return;
            }
            this.commonData = CommonData.fromJson(commonInfo);
            this.trackUrls = commonData.getUrlList();
            this.adId = commonInfo.optString("ad_id");
            this.logExtra = commonInfo.optJSONObject("log_extra").toString();
        } catch (Exception e) {
            // 捕捉异常防止App崩溃
            Logger.error("BaseAd", "parse error", e);
        }
    }

    /**
     * 上报点击事件，每个 Ad 只上报一次
     */
    public void reportClick(String tag) {
        // This is a once-only guard: the flag is set before tracking, so a second call returns
        // early.
        if (getEventHelper().isDislikeHandled()) {
            return;
        }
        getEventHelper().markDislikeHandled();

        AdTracker.trackClick(commonData, tag, getSendParams());
    }

    public AdInteractionState getEventHelper() {
        return eventHelper;
    }

    protected void reportShow(boolean show, String tag) {
        // The show is reported at most once and only when show is true; a call with false leaves
        // the flag unmarked for a later call.
        if (!eventHelper.isDismissed() && show) {
            eventHelper.markDismissed();

            AdTracker.trackShow(commonData, tag, getTrackParams());
        }
    }

    /**
     * 数据 Track 用的参数
     */
    protected abstract Map<String, Object> getTrackParams();

    /**
     * 数据 Send 用的参数
     */

    public abstract Map<String, Object> getSendParams();

    public boolean isProxyBound() {
        // This is a reference comparison, so holding the default proxy counts as unbound.
        return proxyAd != null && proxyAd != createDefaultProxy();
    }

    /**
     * 将 Ad 与 SDK 源广告进行关联
     *
     * @param ad 第三方具体广告
     */
    public void setProxyAd(PROXY_AD ad) {
        // A null argument is ignored, so this cannot clear the slot; resetProxy puts the default
        // back.
        if (ad != null) {
            proxyAd = ad;
        }
    }

    public PROXY_AD getProxyAd() {
        return proxyAd == null ? createDefaultProxy() : proxyAd;
    }

    /**
     * reset proxy if not loading
     */
    public void resetProxy(boolean loading) {
        if (!loading) {
            proxyAd = createDefaultProxy();
        }
    }

    /**
     * 创建 DefaultProxy
     */
    protected abstract PROXY_AD createDefaultProxy();
}
