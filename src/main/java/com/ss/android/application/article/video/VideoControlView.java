/*
 * Abstract FrameLayout base for video control overlays. A subclass supplies a layout resource
 * through getLayout, and initViews inflates it into this view and finds the container and replay
 * views. showDimmedBackground and setReplayVisible act on those views, so initViews has to run
 * first. The other setters do nothing here and are left for subclasses to override.
 */
package com.ss.android.application.article.video;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.ss.android.article.mynews.br.R;
import com.ss.android.uilib.utils.ViewUtils;

public abstract class VideoControlView extends FrameLayout {

    public View container;
    public View rootView;
    public View replayLayout;

    public VideoControlView(Context context) {
        super(context);
    }

    public VideoControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    abstract int getLayout();

    protected void initViews() {
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        // Inflating with this view as root attaches the layout and returns the root, so rootView
        // is this view and both lookups search the inflated children.
        rootView = mInflater.inflate(getLayout(), this);
        container = rootView.findViewById(R.id.container);
        replayLayout = rootView.findViewById(R.id.complete_layout_replay);
    }

    public void setOnCompleteClickListener(OnClickListener clickListener) {

    }

    public void setOnCompleteLayoutBgClickable(boolean isClickable) {

    }

    public void showDimmedBackground() {
        // Half-opaque black (alpha 0x7F); container is null until initViews has run.
        container.setBackgroundColor(Color.parseColor("#7F000000"));
    }

    public void setReplayVisible(boolean visible){
        ViewUtils.setVisibility(replayLayout, visible?VISIBLE:GONE);
    }

    public void setTitle(String title) {

    }

    public void setButtonText(String text) {

    }

    public void setActionButtonColor(String colorHex) {

    }

    public void setIconStyle(int style) {

    }

    public void setCustomIcon(String iconUrl) {

    }

}
