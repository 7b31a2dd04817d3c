/*
 * Shared base for skinned ad views: after the parent binds an ad, it picks the root background
 * from whether the ad is marked valid. It also offers a helper that subclasses call to show the
 * app icon as a circle.
 */
package com.ss.android.application.article.ad.view.skin.base;

import android.content.Context;

import com.ss.android.application.article.ad.model.ad.NativeAd;
import com.ss.android.application.article.ad.view.BaseAdView;
import com.ss.android.article.mynews.br.R;
import com.ss.android.utils.kit.string.StringUtils;

public abstract class BaseAdSkinView extends BaseAdView {
    protected static final int BACKGROUND_COLOR_RES;
    protected static final int LOADING_DRAWABLE_RES;

    static {
        BACKGROUND_COLOR_RES = R.color.fb_background_color;
        LOADING_DRAWABLE_RES = R.drawable.headportrait_loading;
    }

    public BaseAdSkinView(Context context) {
        super(context);
        // Subclass constructors run after this one, so they can replace this placeholder with
        // their own.
        placeholderImageRes = R.drawable.default_simple_image_holder_listpage;
    }

    @Override
    public void bindAd(NativeAd nativeAd) {
        // A null ad still goes to the parent but leaves the current background untouched.
        super.bindAd(nativeAd);
        if (nativeAd != null) {
            setBackgroundNeed(nativeAd);
        }
    }

    private void setBackgroundNeed(NativeAd nativeAd) {
        if (NativeAd.isAdMarkedValid(nativeAd)) {
            rootView.setBackgroundResource(BACKGROUND_COLOR_RES);
        } else {
            rootView.setBackgroundResource(R.drawable.bg_list_item);
        }
    }

    /**
     * With an image URL, the icon loads as a circle and shows the loading drawable meanwhile.
     * Without one, isad chooses between hiding the icon and showing the loading drawable as a
     * still image. A null appIconView makes this do nothing.
     */
    protected void setCircleAppIcon(boolean isad) {

        if (appIconView != null) {
            appIconView.setVisibility(VISIBLE);
            if (!StringUtils.isEmpty(ad.getImageUrl())) {
                appIconView.asCircle().placeholder(LOADING_DRAWABLE_RES).load(ad.getImageUrl());
            } else {
                if (isad) {
                    //如果展示广告,且没获得appImage,就不展示占位图
                    appIconView.setVisibility(GONE);
                } else {
                    appIconView.setImageResource(LOADING_DRAWABLE_RES);
                }
            }
        }
    }
}
