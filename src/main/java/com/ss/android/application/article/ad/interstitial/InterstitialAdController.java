/*
 * Shows and dismisses one interstitial JsonAd at a time. showAd records the ad, reports a click,
 * loads a proxy InterstitialAd through AdManager, attaches the session and shows the proxy.
 * dismissAd resets the proxy and forgets the ad.
 */
package com.ss.android.application.article.ad.interstitial;

import android.content.Context;

import com.bytedance.ad.symphony.ad.interstitial.InterstitialAd;
import com.ss.android.application.article.ad.manager.AdManager;
import com.ss.android.application.article.ad.model.ad.JsonAd;
import com.ss.android.utils.kit.Logger;

public class InterstitialAdController {
    private JsonAd currentAd;
    private SessionProvider sessionProvider;
    private Context context;

    public InterstitialAdController(Context context) {
        this.context = context;
    }

    public void showAd(final JsonAd ad, SessionProvider sessionProvider) {
        if (ad == null) {
            return;
        }
        Logger.debug("InterstitialAdControllerView", "xyz：show ad:" + ad.trackUrls);
        currentAd = ad;
        this.sessionProvider = sessionProvider;
        // The click is reported with an empty string before the proxy is loaded.
        ad.reportClick("");
        InterstitialAd proxyAd = AdManager.getInstance(context).getInterstitialAdManager().loadAd(ad);
        // When loading yields no new proxy, the ad's existing proxy is shown without a new session
        // being attached.
        if (proxyAd != null) {
            currentAd.setProxyAd(proxyAd);
            ((InterstitialAd) currentAd.getProxyAd()).setAdSession(getSessionProvider().getAdSession());
        }
        ((InterstitialAd) currentAd.getProxyAd()).show();
    }

    public void dismissAd() {
        if (currentAd == null) {
            return;
        }
        currentAd.resetProxy(false);
        currentAd = null;
    }

    /**
     * Falls back to DefaultSessionProvider when showAd was given null, so in that case the session
     * passed to the proxy is null.
     */
    private SessionProvider getSessionProvider() {
        if (sessionProvider == null) {
            sessionProvider = new SessionProvider.DefaultSessionProvider();
        }
        return sessionProvider;
    }
}
