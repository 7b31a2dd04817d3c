/*
 * Large single-image Venus ad view. Its layout is the jp resource or the Venus default, depending
 * on a feature flag and an app setting. On each bind, onBindExtra resizes the content image and
 * pin view to the full content width, with a height from the ad's aspect ratio. When hasAd reports
 * true, the title view shows the source name and the body view shows the ad title.
 */
package com.ss.android.application.article.ad.view.skin.venus.large;

import android.content.Context;
import android.view.ViewGroup;

import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.article.ad.view.skin.venus.VenusAdSkinView;
import com.ss.android.article.mynews.br.R;
import com.ss.android.uilib.utils.ViewUtils;

public class VenusLargeArticleAdView extends VenusAdSkinView {

    private static final String LOG_TAG = "VenusLargeArticleAdView";

    public VenusLargeArticleAdView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        // The jp layout needs both the feature flag service and jpAdLayoutEnabled to be on;
        // otherwise the Venus default is used.
        if (ServiceManager.getServiceOrNull(FeatureFlagService.class).isEnabled() && AppData.getInstance().jpAdLayoutEnabled) {
            return R.layout.jp_symphony_ad_view_large_article;
        } else {
            return R.layout.symphony_venus_ad_view_large_article;
        }
    }

    @Override
    protected void initLayout() {
        logView(appIconView);
        logView(titleView);
        logView(pinView);
        logView(contentImageView);
        logView(videoPlayView);
        logView(durationView);
        logView(bodyView);
        logView(labelView);
        logView(popIconView);
        logView(callToActionView);
    }

    @Override
    protected void onBindExtra() {
        // Both resizes use the same cached content width and ratio rule, so the image and the pin
        // view end up the same size.
        adjustContentImageHeight();
        adjustPinViewHeight();
    }

    @Override
    public String getLogTag() {
        return VenusLargeArticleAdView.class.getSimpleName();
    }

    private void adjustContentImageHeight() {
        if (null != contentImageView) {
            int width = getContentWidth();
            // unknown or portrait sizes fall back to a 1.92:1 landscape ratio
            float aspectRatio = ad.getWidth() > 0 && ad.getHeight() > 0 ? (float) ad.getWidth() /
                    (float) ad.getHeight() : 1.92F;
            // Example: on a 1080px content width, a 1200x628 ad gives a ratio near 1.911 and a
            // height of 565. A 600x800 ad falls below 1 and uses 1.92, giving 562.
            if (aspectRatio < 1) {
                aspectRatio = 1.92F;
            }
            int height = (int) (width / aspectRatio);
            ViewGroup.LayoutParams lps = contentImageView.getLayoutParams();
            // Layout params are reassigned only when a dimension changed, which avoids a needless
            // relayout when the same size is bound again.
            if (lps.height != height || lps.width != width) {
                lps.height = height;
                lps.width = width;
                contentImageView.setLayoutParams(lps);
            }
        }

    }

    private void adjustPinViewHeight() {
        if (null != pinView) {
            int width = getContentWidth();
            float aspectRatio = ad.getWidth() > 0 && ad.getHeight() > 0 ? (float) ad.getWidth() /
                    (float) ad.getHeight() : 1.92F;
            if (aspectRatio < 1) {
                aspectRatio = 1.92F;
            }
            int height = (int) (width / aspectRatio);
            ViewGroup.LayoutParams lps = pinView.getLayoutParams();
            if (lps.height != height || lps.width != width) {
                lps.height = height;
                lps.width = width;
                pinView.setLayoutParams(lps);
            }
        }

    }

    private int contentWidthCache = -1;
    private int getContentWidth() {
        // The width is the screen width minus the root's side padding, computed on first use and
        // kept for the life of the view. A result of zero or less is computed again on the next
        // call.
        if (contentWidthCache <= 0) {
            contentWidthCache = ViewUtils.getScreenWidth(context) - rootView.getPaddingLeft() - rootView.getPaddingRight();
        }
        return contentWidthCache;
    }

    @Override
    protected void setBody(boolean required) {
        if (hasAd(ad)) {
            ViewUtils.setText(bodyView, ad.getTitle());
        } else {
            super.setBody(required);
        }
    }

    @Override
    protected void setTitle(boolean required) {
        if (hasAd(ad)) {
            ViewUtils.setText(titleView, ad.getSourceName());
        } else {
            super.setTitle(required);
        }
    }
}
