package com.ss.android.application.app.opinions.ugc.mediachoose.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.ss.android.article.mynews.br.R;

/**
 * Layout that lets the child with id media_choose_drag_view be dragged downwards and fades
 * the background it draws as the child moves away from its start position.
 */
public class DragCornerView extends RelativeLayout {

    /**
     * Resource id, not a color value; the constructor resolves it with getColor before painting.
     */
    private static final int defaultStatusBarColor = R.color.B1_test;

    private int statusBarColor = defaultStatusBarColor;

    private final DragCallback dragCallback;
    final ViewDragHelper dragHelper;
    DragListener dragListener;

    Paint overlayPaint;

    private View.OnTouchListener interceptTouchListener;


    public DragCornerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragCallback = new DragCallback();
        dragHelper = ViewDragHelper.create(this, dragCallback);
        overlayPaint = new Paint();
        // The paint color is resolved once, here; its alpha is then changed in
        // onViewPositionChanged.
        overlayPaint.setColor(getResources().getColor(statusBarColor));
    }

    public void setStatusBarColor(int statusBarColor) {
        this.statusBarColor = statusBarColor;
    }


    public void setOnDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (interceptTouchListener != null) {
            // A listener that returns true takes the whole gesture, so the drag helper never sees
            // it.
            if (interceptTouchListener.onTouch(this, ev)) {
                return true;
            }
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A new gesture may capture the view again
            dragCallback.captured = false;
        }
        return dragHelper.shouldInterceptTouchEvent(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        dragHelper.processTouchEvent(ev);
        // Always consuming the event keeps move and up events coming, so the helper can track the
        // drag after ACTION_DOWN.
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        // The overlay is drawn before the children, so it sits beneath them and shows only where
        // they do not cover.
        canvas.drawRect(0, 0, getWidth(), getHeight(), overlayPaint);
        super.draw(canvas);
    }

    @Override
    public void computeScroll() {
        // Drives the animation started by smoothSlideViewTo; a new frame is posted until settling
        // ends.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public interface DragListener {
        /**
         * This method will be called when start to check if it can drag the view.
         * It is got from {@link ViewDragHelper.Callback#tryCaptureView(View, int)}
         *
         * @param view the one be holding
         * @return true if the drag action is allowed while false else
         */
        boolean shouldStartDrag(View view);

        /**
         * This method will be called when the view released in
         * {@link ViewDragHelper.Callback#onViewReleased(View, float, float)} has settled at its end point.
         *
         * @param view the final one be dropped
         */
        void onDragCompleted(View view);
    }

    public void setOnInterceptTouchListener(View.OnTouchListener interceptTouchListener) {
        this.interceptTouchListener = interceptTouchListener;
    }


    private class DragCallback extends ViewDragHelper.Callback {
        boolean captured;
        int startTop;

        @Override
        public boolean tryCaptureView(View view, int pointerId) {
            // Only capture once per gesture, do not support multi-touch
            if (captured) {
                return false;
            }
            // Set even when capture is refused below, so a refused or second pointer cannot
            // capture until the next ACTION_DOWN clears it.
            captured = true;
            if (dragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE || view.getId() != R.id.media_choose_drag_view) {
                return false;
            }
            if (dragListener == null || dragListener.shouldStartDrag(view)) {
                // Once the view has been captured, should request the parent to not intercept
                // the touching events
                getParent().requestDisallowInterceptTouchEvent(true);
                startTop = view.getTop();
                return true;
            }
            return false;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // A positive range lets the helper treat vertical moves as a drag.
            return getHeight() - getPaddingTop();
        }

        @Override
        public void onViewReleased(View view, float xvel, float yvel) {
            boolean rollback;
            // A downward fling, or a drag past half the view's height without an upward fling,
            // slides the view out. Else, settle it back to its start position
            if (yvel > 0 || (yvel < 0 == false && view.getTop() - startTop > view.getHeight() / 2)) {
                rollback = false;
            } else {
                rollback = true;
            }
            // With height 400: dropped 250 below start with no fling, it slides to startTop + 400;
            // dropped 150 below, it returns to startTop.
            dragHelper.smoothSlideViewTo(view, view.getLeft(), rollback ? startTop : startTop + view.getHeight());
            ViewCompat.postInvalidateOnAnimation(DragCornerView.this);
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // The view can only move down from where it was captured.
            int topBound = startTop;
            if (top < topBound) {
                top = topBound;
            }
            return top;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // The Y offset can not be negative, do not care about 'top < startTop'
            float f = 1 - ((float) (changedView.getTop() - startTop)) / changedView.getHeight();
            // Alpha runs from 128 at the start, to 64 at half the height, to 0 when moved a full
            // height down.
            overlayPaint.setAlpha((int) (128 * f));
            ViewCompat.postInvalidateOnAnimation(DragCornerView.this);

            // Fires only while settling and only at the slide-out position, so a rollback or a
            // finger drag never reports completion.
            if (dragHelper.getViewDragState() == ViewDragHelper.STATE_SETTLING
                    && top == startTop + changedView.getHeight() && dragListener != null) {
                dragListener.onDragCompleted(changedView);
            }
        }
    }

}
