/*
 * A Venus card ad skin inflated from the detail-video small layout; when its layout is initialized
 * it only passes each of its seven bound views to logView, and its log tag is the class's own
 * name.
 */
package com.ss.android.application.article.ad.view.skin.venus.card;

import android.content.Context;

import com.ss.android.article.mynews.br.R;

public class VenusDetailVideoSmallAdView extends BaseVenusCardAdView {
    private static final String TAG = "VenusDetailVideoSmallAdView";

    public VenusDetailVideoSmallAdView(Context context) {
        super(context);
    }

    @Override
    public void initLayout() {
        logView(titleView);
        logView(labelView);
        logView(callToActionView);
        logView(contentImageView);
        logView(pinView);
        logView(bodyView);
        logView(appIconView);
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.symphony_venus_ad_view_detail_video_small;
    }
}
