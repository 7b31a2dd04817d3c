/*
 * Serves as an ad view that is only a LinearLayout centring its children, with 16dp of vertical
 * padding applied by both constructors; binding an ad, the source context and click listeners are
 * accepted but change nothing, and unbinding just clears the child views.
 */
package com.ss.android.application.article.ad.view.skin.venus.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ss.android.application.article.ad.model.ad.NativeAd;
import com.ss.android.application.article.ad.view.AdClickListeners;
import com.ss.android.application.article.ad.view.AdView;
import com.ss.android.uilib.utils.ViewUtils;

public class SymphonyVenusBannerAdView extends LinearLayout implements AdView {

    public SymphonyVenusBannerAdView(Context context) {
        super(context);
        initView();
    }

    public SymphonyVenusBannerAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setGravity(Gravity.CENTER);
        // dpToPx gives a float that the cast truncates; left and right padding keep whatever the
        // view already had.
        int padding = (int) ViewUtils.dpToPx(getContext(), 16);
        setPadding(getPaddingLeft(), padding, getPaddingRight(), padding);
    }

    @Override
    public void bindAd(NativeAd ad) {
    }

    @Override
    public void unbind(final boolean waitForUnbind) {
        // Children are removed at once whatever waitForUnbind says.
        removeAllViews();
    }

    @Override
    public ViewGroup getPinView() {
        return null;
    }

    @Override
    public void setFromContext(AdView.AdFromContext fromContext) {
    }

    @Override
    public void setAdClickListeners(AdClickListeners listeners) {
    }
}
