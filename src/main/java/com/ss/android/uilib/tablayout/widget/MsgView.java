package com.ss.android.uilib.tablayout.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The red badge of a tab or an entry: a count (see MsgViewUtils) on a pill whose ends are round
 * half circles, with an optional outline that sets it off from the icon beneath.
 */
public class MsgView extends AppCompatTextView {
    private final GradientDrawable background = new GradientDrawable();
    private int backgroundColor = Color.parseColor("#FFF5222D");
    private int strokeColor = Color.WHITE;
    private int strokeWidth;

    public MsgView(Context context) {
        this(context, null);
    }

    public MsgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MsgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(10);
        setIncludeFontPadding(false);
        strokeWidth = (int) (getResources().getDisplayMetrics().density);
        updateBackground();
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
        updateBackground();
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        updateBackground();
    }

    /** The outline's width in pixels; 0 draws none. */
    public void setStrokeWidth(int width) {
        strokeWidth = width;
        updateBackground();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBackground();
    }

    private void updateBackground() {
        background.setColor(backgroundColor);
        background.setStroke(strokeWidth, strokeColor);
        background.setCornerRadius(getHeight() / 2f);
        setBackground(background);
    }
}
