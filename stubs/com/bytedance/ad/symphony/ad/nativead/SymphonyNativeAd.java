// Part of the stand-in for the ad SDK "symphony" (not served by any registry; an ad SDK):
// no ad network is reached here, so no ad is ever filled.
// SymphonyNativeAd: a native ad to show: its texts, image and size, and binding to the app's views.
package com.bytedance.ad.symphony.ad.nativead;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.ad.symphony.ad.ProxyAd;
import com.bytedance.ad.symphony.listener.nativead.NativeAdListener;

import java.util.List;
import java.util.Map;

public interface SymphonyNativeAd extends ProxyAd {
    String getTitle();

    String getDescription();

    String getSponsor();

    String getImageUrl();

    String getSourceName();

    String getButtonText();

    int getWidth();

    int getHeight();

    boolean isPlayable();

    void bindView(ViewGroup rootView);

    void bindClickableViews(ViewGroup rootView, View videoView, List<View> clickableViews);

    boolean shouldHandle(boolean isCustomer);

    void setListener(NativeAdListener listener);

    void setExtras(Map<String, Object> extras);

    boolean isReady();
}
