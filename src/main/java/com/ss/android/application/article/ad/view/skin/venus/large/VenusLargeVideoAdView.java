/*
 * Large video variant of the Venus article ad, with its own layout and rectangle placeholder. It
 * shows the body view whenever the body is set and hides it again when the view is detached.
 */
package com.ss.android.application.article.ad.view.skin.venus.large;

import android.content.Context;
import android.view.View;

import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.article.mynews.br.R;
import com.ss.android.uilib.utils.ViewUtils;

public class VenusLargeVideoAdView extends VenusLargeArticleAdView {

    private static final String LOG_TAG = "VenusLargeVideoAdView";

    public VenusLargeVideoAdView(Context context) {
        super(context);
        placeholderImageRes = R.drawable.venus_default_rectangle_image_placeholder;
    }

    @Override
    protected int getLayoutId() {
        if (ServiceManager.getServiceOrNull(FeatureFlagService.class).isEnabled() && AppData.getInstance().jpAdLayoutEnabled) {
            return R.layout.jp_symphony_ad_view_large_video;
        } else {
            return R.layout.symphony_venus_ad_view_large_video;
        }
    }

    @Override
    protected void setBody(boolean required) {
        // The body is made visible before the parent fills it, so the text shows again even after
        // onDetached hid it.
        ViewUtils.updateVisibility(bodyView, View.VISIBLE);
        super.setBody(required);
    }

    @Override
    public void onDetached() {
        // This only hides the body; the parent's onDetached is not called.
        ViewUtils.updateVisibility(bodyView, View.GONE);
    }
}
