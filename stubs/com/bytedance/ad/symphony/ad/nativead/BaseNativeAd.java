// Part of the stand-in for the ad SDK "symphony" (not served by any registry; an ad SDK):
// no ad network is reached here, so no ad is ever filled.
// BaseNativeAd: the base of the app's own (in-house) native ads: holds the request, the views it
// is bound to, its listener and extras; the app supplies the texts and images.
package com.bytedance.ad.symphony.ad.nativead;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.ad.symphony.listener.nativead.NativeAdListener;
import com.bytedance.ad.symphony.model.AdInfo;
import com.bytedance.ad.symphony.model.request.AdRequestConfig;
import com.bytedance.ad.symphony.model.request.AdRequestParams;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseNativeAd implements NativeAdProxy {
    /** The in-house network's provider id. */
    public static final int INHOUSE_PROVIDER_ID = 0;

    /** The ad's settings from the server's json. */
    public static class AdJsonHelper {
        private JSONObject json = new JSONObject();

        public void parse(JSONObject config) {
            json = config == null ? new JSONObject() : config;
        }

        public JSONObject getJson() {
            return json;
        }
    }

    protected final Context context;
    protected final AdRequestConfig requestConfig;
    protected final AdRequestParams requestParams;
    protected final String placementId;
    protected final AdJsonHelper adJsonHelper = new AdJsonHelper();
    protected ViewGroup adContainer;
    protected Object adView;
    protected List<View> clickableViews = new ArrayList<>();
    protected NativeAdListener listener;
    protected final Map<String, Object> extras = new HashMap<>();
    /** The SDK's app-download controller; the stand-in has none, so no app is downloaded. */
    protected Object downloadController;

    public BaseNativeAd(Context context, AdRequestConfig requestConfig, AdRequestParams requestParams, String placementId) {
        this.context = context;
        this.requestConfig = requestConfig;
        this.requestParams = requestParams;
        this.placementId = placementId;
    }

    public void bindAdView(ViewGroup container, View view, List<View> clickables) {
        adContainer = container;
        adView = view;
        clickableViews = clickables == null ? new ArrayList<View>() : clickables;
    }

    public boolean unbind(boolean testMode) {
        boolean wasBound = adContainer != null;
        adContainer = null;
        adView = null;
        clickableViews = new ArrayList<>();
        return wasBound;
    }

    /** Tells the ad's listener of a click. */
    protected void notifyAdClicked() {
        if (listener != null) {
            listener.onAdClicked();
        }
    }

    protected void unregisterView(View view) {
        if (view != null) {
            view.setOnClickListener(null);
        }
    }

    @Override
    public void bindView(ViewGroup rootView) {
        bindAdView(rootView, rootView, null);
    }

    @Override
    public void bindClickableViews(ViewGroup rootView, View videoView, List<View> clickables) {
        bindAdView(rootView, videoView, clickables);
    }

    @Override
    public boolean isPlayable() {
        return false;
    }

    @Override
    public boolean shouldHandle(boolean isCustomer) {
        return true;
    }

    @Override
    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void setExtras(Map<String, Object> map) {
        if (map != null) {
            extras.putAll(map);
        }
    }

    @Override
    public AdInfo getAdInfo() {
        return new AdInfo(INHOUSE_PROVIDER_ID, placementId);
    }

    @Override
    public boolean isReady() {
        return true;
    }
}
