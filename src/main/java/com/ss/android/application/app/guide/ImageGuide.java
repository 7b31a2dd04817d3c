/*
 * Shows a guide image in a fixed-size box near the right edge of the screen, just above the bottom
 * tab. register stores the callback that canShow passes to the image loader, then hands the guide
 * to the manager service. measureAnchor has to run before placement, because getGuideRect reads
 * the topOffset it computes. fadeOut hides the image.
 */
package com.ss.android.application.app.guide;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.i18n.business.guide.service.GuideManager;
import com.bytedance.i18n.business.guide.service.UgcGuide;
import com.bytedance.i18n.business.topbuzzBase.service.ItemCountService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.ugc.guide.OnGuideShownListener;
import com.ss.android.application.ugc.guide.UgcGuideImageLoader;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;

public class ImageGuide extends BaseGuide implements Guide {

    private SSImageView imageView;
    private OnGuideShownListener publishCallback;
    /**
     * The guide's bottom edge in pixels; set by measureAnchor and 0 until then.
     */
    private int topOffset;

    public ImageGuide(Context context, SSImageView imageView) {
        super(context);
        this.imageView = imageView;
    }

    @Override
    public void register(OnGuideShownListener listener) {
        if (imageView == null) {
            return;
        }
        // Stored before the manager is called, so canShow has the callback ready for the image
        // loader.
        this.publishCallback = listener;
        ServiceManager.getServiceOrNull(GuideManager.class).canShow(this);
    }

    @Override
    public void measureAnchor(View anchor) {
        if (context == null || anchor == null) {
            return;
        }
        // Measured unconstrained so that getMeasuredHeight is valid even for an anchor not yet
        // laid out. Example: a 2000 px screen, 50 px status bar, 100 px bottom tab, 16 dp = 32 px
        // and a 60 px anchor give a topOffset of 1758.
        anchor.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int bottomTab =
                context.getResources()
                        .getDimensionPixelSize(
                                ServiceManager.getServiceOrNull(ItemCountService.class)
                                        .getItemCount());
        // Space between the bottom tab and the status bar, less a margin and the anchor itself
        topOffset = (int)(ViewUtils.getScreenHeight(context) - ViewUtils.getStatusBarHeight(context) - bottomTab
                - ViewUtils.dpToPx(context, 16) - anchor.getMeasuredHeight());
    }

    @Override
    public void unregister() {
        if (imageView == null) {
            return;
        }
        ServiceManager.getServiceOrNull(GuideManager.class).isShowing(this);
    }

    @Override
    public boolean isShown() {
        return imageView != null && imageView.getVisibility() == View.VISIBLE;
    }

    @Override
    protected Rect getGuideRect() {
        if (imageView == null || context == null) {
            return null;
        }
        // The 86 x 144 dp box sits 12 dp from the right edge with its bottom at topOffset. At 2 px
        // per dp on a 1080 px wide screen it spans left 768 to right 1056, with its top at
        // topOffset - 172.
        int guideHeight = (int) ViewUtils.dipToPixels(context, 86f);
        int guideWidth = (int) ViewUtils.dipToPixels(context, 144f);
        Rect guideRect = new Rect(0, 0, guideWidth, guideHeight);
        guideRect.offset((int) (ViewUtils.getScreenWidth(context) - guideWidth - ViewUtils.dpToPx(context, 12)),
                topOffset - guideHeight);
        Logger.debug("GuideTag", "guideRect = " + guideRect);
        return guideRect;
    }

    @Override
    public View getView() {
        return this.imageView;
    }

    @Override
    protected boolean canShow() {
        if (imageView == null) {
            return false;
        }
        ViewUtils.setVisibility(imageView, View.VISIBLE);
        // With an empty URL the image is still made visible and true is returned; only the loading
        // is skipped.
        String mUrl =
                ServiceManager.getServiceOrNull(UgcGuide.class).getState().mUrl;
        if (!TextUtils.isEmpty(mUrl)) {
            UgcGuideImageLoader.getInstance()
                    .loadGuideImage(mUrl, imageView, publishCallback);
        }
        return true;
    }

    @Override
    protected void fadeOut() {
        ViewUtils.setVisibility(imageView, View.GONE);
    }

    @Override
    public void setClickListener(View.OnClickListener listener) {
        if (imageView == null) {
            return;
        }
        imageView.setOnClickListener(listener);
    }
}
