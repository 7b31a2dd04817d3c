/*
 * An embedded feed ad that reads its display timing from JSON and tags its proxy with an ad type.
 * pause() and resume() switch that type between "embeded_ad" and "detail_ad", and setProxyAd binds
 * the proxy with whichever type was set last.
 */
package com.ss.android.application.article.ad.model.ad;

import com.bytedance.ad.symphony.ad.nativead.NativeAdProxy;
import com.bytedance.ad.symphony.ad.nativead.SymphonyNativeAd;
import com.ss.android.application.article.article.FeedItem;
import com.ss.android.application.article.video.PlaybackControl;

import org.json.JSONObject;

public class EmbeddedAdModel extends NativeAd implements PlaybackControl {

    public long displayTimeout = 0L;
    public int playedPercentToPreload = 0;
    public long predictDuration = 0L;
    public String adType = "embeded_ad";

    public void bindData(FeedItem item, JSONObject data, boolean needImpression, boolean needAppButtonRealtime) {
        NativeAdKt.extractField(this, item, data, needImpression, needAppButtonRealtime);

        displayTimeout = data.optLong("display_timeout");
        playedPercentToPreload = data.optInt("played_percent_to_preload");
        // A missing key gives 0 for the timeout and the preload percent, but 3500 for the
        // predicted duration.
        predictDuration = data.optLong("predict_duration", 3500);
    }

    @Override
    public void pause() {
        adType = "embeded_ad";
    }

    @Override
    public void resume() {
        adType = "detail_ad";
    }

    @Override
    public void setProxyAd(SymphonyNativeAd ad) {
        // The cast throws ClassCastException if the ad is not a NativeAdProxy.
        super.bindAdProxy((NativeAdProxy) ad, adType);
        if (ad instanceof AdSource) {
            displayTimeout = ((AdSource) ad).getCreateTime();
        }
    }
}
