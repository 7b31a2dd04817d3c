/*
 * Base for the Venus ad skins: it sets a Venus placeholder image and shows the ad-choice icon only
 * when there is no ad or the ad has trackers. After binding, it styles the root and its divider
 * lines according to whether the ad is a feed ad.
 */
package com.ss.android.application.article.ad.view.skin.venus;

import android.content.Context;
import android.view.View;

import com.ss.android.application.article.ad.model.ad.NativeAd;
import com.ss.android.application.article.ad.view.BaseAdView;
import com.ss.android.article.mynews.br.R;
import com.ss.android.uilib.utils.ViewUtils;

public abstract class VenusAdSkinView extends BaseAdView {

    public VenusAdSkinView(Context context) {
        super(context);
        placeholderImageRes = R.drawable.venus_default_simple_image_placeholder;
    }

    @Override
    protected void setPopIcon() {
        // When the icon is hidden the method returns early, so no click listener is attached to
        // it.
        if (ad == null || ad.hasTrackers()) {
            ViewUtils.setVisibility(popIconView, View.VISIBLE);
        } else {
            ViewUtils.setVisibility(popIconView, View.GONE);
            return;
        }
        if (adClickListeners != null && popIconView != null) {
            popIconView.setOnClickListener(adClickListeners.getAdChoiceClickListener());
        }
    }

    @Override
    public void bindAd(NativeAd nativeAd) {
        super.bindAd(nativeAd);
        if (nativeAd != null) {
            setBackgroundNeed(nativeAd);
        }
    }

    private void setBackgroundNeed(NativeAd nativeAd) {
        // Non-feed ads get only a flat colour background and leave both dividers as they were.
        // Feed ads get the list item drawable, a bottom divider when hasClickHandler is set and a
        // top divider when hasRenderedInfo is set.
        if (!NativeAd.isFeedAd(nativeAd)) {
            rootView.setBackgroundResource(R.color.C5_test);
        } else {
            rootView.setBackgroundResource(R.drawable.venus_bg_list_item);
            if (bottomDividerView != null) {
                if (nativeAd != null && nativeAd.hasClickHandler) {
                    bottomDividerView.setVisibility(View.VISIBLE);
                } else {
                    bottomDividerView.setVisibility(View.GONE);
                }
            }
            if (topDividerView != null) {
                if (nativeAd != null && nativeAd.hasRenderedInfo) {
                    topDividerView.setVisibility(View.VISIBLE);
                } else {
                    topDividerView.setVisibility(View.GONE);
                }
            }
        }
    }

}
