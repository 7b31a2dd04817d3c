/*
 * Base for Venus card ad skins: for native feed ads it writes the ad's title and description into
 * the title and body views, then defers to the parent's handling in every case, and it reports
 * that the container should not be shown.
 */
package com.ss.android.application.article.ad.view.skin.venus.card;

import android.content.Context;

import com.ss.android.application.article.ad.view.skin.venus.VenusAdSkinView;

public abstract class BaseVenusCardAdView extends VenusAdSkinView {

    public BaseVenusCardAdView(Context context) {
        super(context);
    }

    @Override
    protected void setTitle(boolean waitUnbind) {
        if (ad != null && ad.isNativeFeedAd()) {
            titleView.setText(ad.getTitle());
        }
        super.setTitle(waitUnbind);
    }

    @Override
    protected void setBody(boolean waitUnbind) {
        if (ad != null && ad.isNativeFeedAd()) {
            bodyView.setText(ad.getDescription());
        }
        super.setBody(waitUnbind);
    }

    @Override
    protected boolean shouldShowContainer() {
        return false;
    }
}
