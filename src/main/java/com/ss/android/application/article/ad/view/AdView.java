/*
 * Contract for views that display a NativeAd. Callers bind and unbind the ad, supply click
 * listeners, and get the container that media is pinned into.
 */
package com.ss.android.application.article.ad.view;

import android.view.ViewGroup;

import com.ss.android.application.article.ad.model.ad.NativeAd;

public interface AdView {
    interface AdFromContext {}

    /**
     * 来自什么地方
     */
    void setFromContext(AdFromContext fromContext);

    /**
     * 展示广告内容
     */
    void bindAd(NativeAd ad);

    /**
     * 关闭视图
     */
    void unbind(boolean useWebService);

    ViewGroup getPinView();

    void setAdClickListeners(AdClickListeners adClickListeners);
}
