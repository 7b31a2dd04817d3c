// Part of the stand-in for the ad SDK "symphony" (not served by any registry; an ad SDK):
// no ad network is reached here, so no ad is ever filled.
// SymphonyInterstitialManager: loads interstitials; loadAd answers a plain interstitial for the
// app's served ad data (no network's ad: its show() draws nothing).
package com.bytedance.ad.symphony.manager;

import com.bytedance.ad.symphony.ad.callback.AdCallback;
import com.bytedance.ad.symphony.ad.interstitial.InterstitialAd;
import com.bytedance.ad.symphony.ad.nativead.BaseNativeAd;
import com.bytedance.ad.symphony.data.event.EventInfo;
import com.bytedance.ad.symphony.model.AdInfo;
import com.bytedance.ad.symphony.model.AdRequestParams;
import com.bytedance.ad.symphony.model.CommonData;
import com.bytedance.ad.symphony.session.model.AdSession;

import java.util.Map;

public class SymphonyInterstitialManager {
    public void preload(String placementId) {
        android.util.Log.d("AdSymphony", "no fill for interstitial " + placementId);
    }

    public InterstitialAd loadAd(CommonData data, AdRequestParams params) {
        return data == null ? null : new PlainInterstitialAd(data);
    }

    /** The served ad as an interstitial; like the app's json ads it is an AdCallback, which the app destroys. */
    private static class PlainInterstitialAd implements InterstitialAd, AdCallback {
        private final CommonData data;
        private boolean destroyed;

        PlainInterstitialAd(CommonData data) {
            this.data = data;
        }

        @Override
        public void setAdSession(AdSession session) {
            // nothing is drawn, so the session hears of no show, click or close
        }

        @Override
        public void show() {
            android.util.Log.d("AdSymphony", "interstitial " + data.getAdId() + ": nothing to draw");
        }

        @Override
        public AdInfo getAdInfo() {
            return new AdInfo(BaseNativeAd.INHOUSE_PROVIDER_ID, data.getPlacementType());
        }

        @Override
        public boolean destroy() {
            destroyed = true;
            return true;
        }

        @Override
        public boolean isAvailable() {
            return !destroyed;
        }

        @Override
        public void onEvent(EventInfo event) {
        }

        @Override
        public void setExtraParams(Map<String, Object> extra) {
        }

        @Override
        public void clear() {
        }
    }
}
