package com.ss.android.uilib.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup over a window that plays an animation once and goes away when it ends. A subclass makes
 * the animated view (createView) and plays it (startAnimation).
 */
public abstract class BaseAnimationPopup {
    protected final Context context;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private View anchor;
    private PopupWindow popup;

    public BaseAnimationPopup(Context context) {
        this.context = context;
    }

    protected abstract View createView(Context context);

    /** Plays the view's animation once; whenDone hears its end. */
    protected abstract void startAnimation(View view, Animator.AnimatorListener whenDone);

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Shows the animation in the middle of the anchor's window; the popup takes no touches. */
    public void showIn(View anchor) {
        this.anchor = anchor;
        View view = createView(context);
        popup = new PopupWindow(view, width, height);
        popup.setTouchable(false);
        layoutView(view, Gravity.CENTER, 0, 0);
        startAnimation(view, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dismiss();
            }
        });
    }

    /** Places the popup holding the view over the anchor's window at the gravity, offset by x and y. */
    public void layoutView(View view, int gravity, int x, int y) {
        if (popup != null && anchor != null) {
            popup.showAtLocation(anchor, gravity, x, y);
        }
    }

    public void dismiss() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        popup = null;
    }
}
