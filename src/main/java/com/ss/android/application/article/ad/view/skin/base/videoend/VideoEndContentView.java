/*
 * Ad view shown at the end of a video, with a close control that switches between a countdown
 * label and a close icon. onInit looks up the extra icon and the two close views, onPostInit
 * widens touch targets, and bindAd wires both close views to the shared close listener. A caller
 * feeds updateCountdown the remaining seconds and calls setCloseVisible to swap which close view
 * is shown.
 */
package com.ss.android.application.article.ad.view.skin.base.videoend;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ss.android.application.article.ad.model.ad.NativeAd;
import com.ss.android.application.article.ad.view.skin.base.BaseAdSkinView;
import com.ss.android.article.mynews.br.R;
import com.ss.android.uilib.base.SSTextView;
import com.ss.android.uilib.utils.ViewUtils;

public class VideoEndContentView extends BaseAdSkinView implements VideoEndAdView {

    protected SSTextView closeText;
    protected ImageView closeIcon;

    protected ImageView iconView;

    public VideoEndContentView(Context context) {
        super(context);
    }

    @Override
    public String getLogTag() {
        return VideoEndContentView.class.getSimpleName();
    }

    @Override
    protected void initLayout() {
        logView(titleView);
        logView(bodyView);
        logView(labelView);
        logView(callToActionView);
        logView(contentImageView);
        logView(pinView);
        logView(appIconView);
        logView(iconView);
        logView(closeIcon);
    }

    /**
     * Both close views get the same listener; a later bindAd replaces it whenever adClickListeners
     * is set.
     */
    public void setOnCloseClickListener(OnClickListener onClickListener) {
        this.closeIcon.setOnClickListener(onClickListener);
        this.closeText.setOnClickListener(onClickListener);
    }

    @Override
    public ViewGroup getPinView() {
        return pinView;
    }

    @Override
    protected void setAppIcon(boolean b) {
        setCircleAppIcon(b);
    }

    @Override
    protected void onInit() {
        super.onInit();
        iconView = rootView.findViewById(adBackId);
        closeIcon = rootView.findViewById(adRightCloseId);
        closeText = rootView.findViewById(adRightCloseWithNumberId);
    }

    @Override
    protected void onPostInit() {
        super.onPostInit();
        int padding = toPx(12);
        // Touch areas grow by dp values converted with toPx: 14dp for the close icon's first side
        // argument, none for its second and 12dp for the rest, and 12dp on every side of the
        // call-to-action.
        ViewUtils.expandClickArea(closeIcon, toPx(14), 0, padding, padding);
        ViewUtils.expandClickArea(callToActionView, padding, padding, padding, padding);
    }

    @Override
    public void bindAd(NativeAd s) {
        super.bindAd(s);
        if (adClickListeners != null) {
            closeIcon.setOnClickListener(adClickListeners.getCloseClickListener());
            closeText.setOnClickListener(adClickListeners.getCloseClickListener());
        }
    }

    private int toPx(int len) {
        return (int) ViewUtils.dpToPx(context, len);
    }

    @Override
    public void updateCountdown(long countdown) {
        StringBuilder stringBuilder = new StringBuilder();
        // Single-digit values get a leading zero, so 5 becomes "05s " followed by the close
        // string, while 12 becomes "12s ".
        if (countdown < 10) {
            stringBuilder.append("0");
        }
        stringBuilder.append(countdown).append("s ").append(getResources().getString(R.string.close));
        // The text changes only while closeText is visible, so ticks that arrive while it is
        // hidden are dropped.
        if (closeText != null && closeText.getVisibility() == View.VISIBLE) {
            closeText.setText(stringBuilder.toString());
        }
    }

    @Override
    public void setCloseVisible(boolean isCountdownFinished) {
        // The two close views are always opposite: true shows the countdown text and hides the
        // icon, and false does the reverse.
        ViewUtils.setVisibility(closeText, isCountdownFinished ? View.VISIBLE : View.GONE);
        ViewUtils.setVisibility(closeIcon, isCountdownFinished ? View.GONE : View.VISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.symphony_ad_view_video_end_content;
    }
}
