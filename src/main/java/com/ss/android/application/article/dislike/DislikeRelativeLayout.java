/*
 * Layout that treats a touch outside its main dialog child as an outside touch. After each draw it
 * records the child's bounds. It intercepts any touch outside them, notifies the listener and
 * returns true, which consumes the gesture; touches inside pass on to the children.
 */
package com.ss.android.application.article.dislike;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.ss.android.article.mynews.br.R;

public class DislikeRelativeLayout extends RelativeLayout {
    OnOutsideTouchListener callback;

    public DislikeRelativeLayout(Context context) {
        super(context);
    }

    public DislikeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DislikeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(OnOutsideTouchListener listener) {
        this.callback = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Bounds are refreshed on every draw. Before the first draw they are an empty Rect, which
        // contains no point, so every touch counts as outside.
        updateBounds();
    }

    int[] location = new int[2];
    View mainLayout;
    Rect bounds = new Rect();

    private void updateBounds() {
        mainLayout = findViewById(R.id.dislike_dialog_main_layout);
        mainLayout.getLocationOnScreen(location);
        // The bounds are in the child's parent coordinates, which match this layout's touch
        // coordinates when the main layout is a direct child.
        bounds = computeRect(mainLayout);
    }

    private Rect computeRect(View view){
        // A null view gives null bounds, which turns interception off.
        if(view == null) return null;
        return new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        // Example: with bounds (100, 200, 500, 800), a touch at (50, 300) is outside, so the
        // listener runs and true is returned; a touch at (300, 300) returns false.
        if (bounds != null && !bounds.contains(x, y)) {
            if (callback != null) {
                callback.onOutsideTouch();
            }
            return true;
        }
        return false;
    }

    /**
     * Implemented by the owner to react to a touch outside the main layout, for example by closing
     * the dialog.
     */
    public interface OnOutsideTouchListener {
        void onOutsideTouch();
    }
}
