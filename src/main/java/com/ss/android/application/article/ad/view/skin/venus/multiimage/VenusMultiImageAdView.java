/*
 * Concrete three-image Venus ad view. It supplies its own layout and log tag and passes the title,
 * call-to-action, label, body and the three image views to logView. Image loading and text come
 * from the base class.
 */
package com.ss.android.application.article.ad.view.skin.venus.multiimage;

import android.content.Context;

import com.ss.android.article.mynews.br.R;

public class VenusMultiImageAdView extends VenusMultiImageBaseView {

    public VenusMultiImageAdView(Context context) {
        super(context);
    }

    @Override
    protected void initLayout() {
        logView(titleView);
        logView(callToActionView);
        logView(labelView);
        logView(bodyView);
        logView(firstImage);
        logView(secondImage);
        logView(thirdImage);
    }

    @Override
    public String getLogTag() {
        return VenusMultiImageAdView.class.getSimpleName();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.symphony_venus_tt_ad_view_multi_image;
    }
}
