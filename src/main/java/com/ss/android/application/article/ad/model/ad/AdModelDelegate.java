/*
 * Makes a BaseAd subclass usable as a SymphonyNativeAd by handing every interface call to the ad
 * returned by getProxyAd(). Each method forwards its arguments unchanged and returns the proxy's
 * result, so a subclass changes behaviour only by overriding a method here. No method checks the
 * result of getProxyAd() for null.
 */
package com.ss.android.application.article.ad.model.ad;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.ad.symphony.ad.nativead.SymphonyNativeAd;
import com.bytedance.ad.symphony.listener.nativead.NativeAdListener;
import com.bytedance.ad.symphony.model.AdInfo;

import java.util.List;
import java.util.Map;

public abstract class AdModelDelegate extends BaseAd<SymphonyNativeAd> implements SymphonyNativeAd {

    @Override
    public String getTitle() {
        return getProxyAd().getTitle();
    }

    @Override
    public String getDescription() {
        return getProxyAd().getDescription();
    }

    @Override
    public String getSponsor() {
        return getProxyAd().getSponsor();
    }

    @Override
    public String getImageUrl() {
        return getProxyAd().getImageUrl();
    }

    @Override
    public String getSourceName() {
        return getProxyAd().getSourceName();
    }

    @Override
    public String getButtonText() {
        return getProxyAd().getButtonText();
    }

    @Override
    public int getWidth() {
        return getProxyAd().getWidth();
    }

    @Override
    public int getHeight() {
        return getProxyAd().getHeight();
    }

    @Override
    public boolean isPlayable() {
        return getProxyAd().isPlayable();
    }

    @Override
    public void bindView(ViewGroup rootView) {
        getProxyAd().bindView(rootView);
    }

    /**
     * The root, video and clickable views go to the proxy as given; this class keeps no reference
     * to them.
     */
    @Override
    public void bindClickableViews(ViewGroup rootView, View videoView, List<View> clickableViews) {
        getProxyAd().bindClickableViews(rootView, videoView, clickableViews);
    }

    @Override
    public boolean shouldHandle(boolean isCustomer) {
        return getProxyAd().shouldHandle(isCustomer);
    }

    @Override
    public void setListener(NativeAdListener listener) {
        getProxyAd().setListener(listener);
    }

    @Override
    public AdInfo getAdInfo() {
        return getProxyAd().getAdInfo();
    }

    @Override
    public void setExtras(Map<String, Object> map) {
        // The map is handed over by reference and not copied here, so later changes by the caller
        // are visible to the proxy.
        getProxyAd().setExtras(map);
    }

    @Override
    public boolean isReady() {
        return getProxyAd().isReady();
    }
}
