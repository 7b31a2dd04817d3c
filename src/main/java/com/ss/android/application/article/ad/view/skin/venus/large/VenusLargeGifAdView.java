/*
 * Large GIF variant of the Venus article ad. It keeps the parent's sizing and text rules and only
 * swaps in its own log tag, the rectangle placeholder, and a GIF layout chosen by the same flag
 * and setting check. The placeholder is set after the parent constructor, so it replaces the one
 * set there.
 */
package com.ss.android.application.article.ad.view.skin.venus.large;

import android.content.Context;

import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.article.mynews.br.R;

public class VenusLargeGifAdView extends VenusLargeArticleAdView {

    public VenusLargeGifAdView(Context context) {
        super(context);
        placeholderImageRes = R.drawable.venus_default_rectangle_image_placeholder;
    }

    @Override
    protected int getLayoutId() {
        if (ServiceManager.getServiceOrNull(FeatureFlagService.class).isEnabled() && AppData.getInstance().jpAdLayoutEnabled) {
            return R.layout.jp_symphony_venus_ad_view_large_gif;
        } else {
            return R.layout.symphony_venus_ad_view_large_gif;
        }
    }

    @Override
    public String getLogTag() {
        return VenusLargeGifAdView.class.getSimpleName();
    }
}
