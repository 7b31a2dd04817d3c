// Part of the stand-in for the ad SDK "symphony" (not served by any registry; an ad SDK):
// no ad network is reached here, so no ad is ever filled.
// PlaceholderNativeAd: what a native load gives when no ad was filled: empty and never ready.
package com.bytedance.ad.symphony.ad.nativead;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.ad.symphony.listener.nativead.NativeAdListener;
import com.bytedance.ad.symphony.model.AdInfo;

import java.util.List;
import java.util.Map;

public class PlaceholderNativeAd implements NativeAdProxy {
    @Override public String getTitle() { return ""; }

    @Override public String getDescription() { return ""; }

    @Override public String getSponsor() { return ""; }

    @Override public String getImageUrl() { return ""; }

    @Override public String getSourceName() { return ""; }

    @Override public String getButtonText() { return ""; }

    @Override public int getWidth() { return 0; }

    @Override public int getHeight() { return 0; }

    @Override public boolean isPlayable() { return false; }

    @Override public void bindView(ViewGroup rootView) { }

    @Override public void bindClickableViews(ViewGroup rootView, View videoView, List<View> clickableViews) { }

    @Override public boolean shouldHandle(boolean isCustomer) { return false; }

    @Override public void setListener(NativeAdListener listener) { }

    @Override public AdInfo getAdInfo() { return null; }

    @Override public void setExtras(Map<String, Object> extras) { }

    @Override public boolean isReady() { return false; }
}
