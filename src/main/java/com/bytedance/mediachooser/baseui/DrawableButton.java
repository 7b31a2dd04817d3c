package com.bytedance.mediachooser.baseui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A small label with an optional icon before its text (a video's duration, the GIF mark). With
 * relayout false a change keeps the current layout, for labels of a fixed size.
 */
public class DrawableButton extends AppCompatTextView {

    public DrawableButton(Context context) {
        this(context, null);
    }

    public DrawableButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawableButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setText(CharSequence text, boolean relayout) {
        setText(text);
        if (relayout) {
            requestLayout();
        }
    }

    public void setDrawable(Drawable drawable, boolean relayout) {
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        setCompoundDrawablesRelative(drawable, null, null, null);
        if (relayout) {
            requestLayout();
        }
    }
}
