package com.ss.android.application.article.feed.card;

import android.view.View;
import android.widget.TextView;

import com.ss.android.uilib.base.SSImageView;

/**
 * The views of a card's publishing-status bar (the user's own posts): the bar inflated from its
 * stub, its status text, the more-actions button and the rejected icon. The Kotlin holders call
 * the bar layout, layoutView or root and the status text statusText.
 */
public class ActionLayoutInfo {
    public View statusLayout;
    public TextView statusTip;
    public View moreAction;
    public SSImageView rejectIcon;

    public View getLayout() {
        return statusLayout;
    }

    public View getLayoutView() {
        return statusLayout;
    }

    public void setLayoutView(View view) {
        statusLayout = view;
    }

    public View getRoot() {
        return statusLayout;
    }

    public TextView getStatusText() {
        return statusTip;
    }

    public void setStatusText(TextView view) {
        statusTip = view;
    }
}
