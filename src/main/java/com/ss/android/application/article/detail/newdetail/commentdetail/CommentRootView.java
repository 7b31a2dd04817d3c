/*
 * RelativeLayout that lets its comment_drag_view child be dragged or flung down to dismiss it,
 * over a scrim that fades as the child moves down. A ViewDragHelper driven by DragCallback does
 * the dragging; onTouchEvent and computeScroll feed it touches and animation frames.
 * onInterceptTouchEvent also spots taps for an optional InterceptClickListener. OnDragListener
 * decides whether a drag may start and hears when the child has slid fully off.
 */
package com.ss.android.application.article.detail.newdetail.commentdetail;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.ss.android.article.mynews.br.R;

public class CommentRootView extends RelativeLayout {

  private static final int DEFAULT_STATUS_BAR_COLOR = R.color.B1_test;
  private int statusBarColor = DEFAULT_STATUS_BAR_COLOR;

  Paint scrimPaint;

  OnDragListener onDragListener;
  final CommentRootView.DragCallback dragCallback = new CommentRootView.DragCallback();
  final ViewDragHelper dragHelper = ViewDragHelper.create(this, dragCallback);

  private final int touchSlop;

  private long downTime;
  private float[] downPosition;
  private boolean moved;
  private CommentRootView.InterceptClickListener interceptClickListener;
  private OnTouchListener onInterceptTouchListener;

  public CommentRootView(Context context, AttributeSet attrs) {
    super(context, attrs);
    touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

    scrimPaint = new Paint();
    // The scrim paint takes its color from the statusBarColor resource when the view is built.
    scrimPaint.setColor(getResources().getColor(statusBarColor));
  }

  public void setStatusBarColor(int color) {
    this.statusBarColor = color;
  }

  public void setOnDragListener(CommentRootView.OnDragListener onDragListener) {
    this.onDragListener = onDragListener;
  }

  /**
   * Once a drag was started this way, later calls return true and do nothing. Returns false only
   * when no comment_drag_view exists.
   */
  public boolean startDragging() {
    if (dragStarted) {
      return true;
    }

    final View dragView = this.findViewById(R.id.comment_drag_view);
    if (dragView == null) {
      return false;
    }

    dragStarted = true;

    final Runnable runnable = new Runnable() {
      @Override
      public void run() {
        // Calling tryCaptureView directly records initialTop for the position math. The view then
        // slides down by its own height, the end point onViewPositionChanged treats as dismissed.
        dragCallback.tryCaptureView(dragView, 0);
        dragHelper.smoothSlideViewTo(dragView, dragView.getLeft(), dragView.getTop() + dragView.getHeight());
        ViewCompat.postInvalidateOnAnimation(CommentRootView.this);
      }
    };

    // A height of 0 means sliding would not move the view, so the slide is posted to run later
    // instead of now.
    if (dragView.getHeight() > 0) {
      runnable.run();
    } else {
      this.post(new Runnable() {
        @Override
        public void run() {
          runnable.run();
        }
      });
    }

    return true;
  }

  private boolean dragStarted;

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // run this first to consume touch event
    if (onInterceptTouchListener != null && onInterceptTouchListener.onTouch(this, ev)) {
      return true;
    }

    switch (ev.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        dragCallback.captureStarted = false;
        downTime = System.currentTimeMillis();
        downPosition = new float[]{ev.getX(), ev.getY()};
        moved = false;
        break;
      case MotionEvent.ACTION_MOVE:
        // Moving more than touchSlop on either axis marks the gesture as moved; for example, with
        // a slop of 8 px, going from (100, 200) to (100, 210) counts.
        if (touchSlop < Math.abs(ev.getX() - this.downPosition[0])
            || touchSlop < Math.abs(ev.getY() - this.downPosition[1])) {
          moved = true;
        }
        break;
      case MotionEvent.ACTION_UP:
        // A tap is an up within touchSlop of the down point on both axes, with no earlier move.
        // The click listener's result decides whether the touch is intercepted.
        if (!moved && touchSlop >= Math.abs(ev.getX() - this.downPosition[0])
            && touchSlop >= Math.abs(ev.getY() - this.downPosition[1])) {
          if (interceptClickListener != null) {
            return interceptClickListener.onInterceptClick(this);
          }
        }
        break;
      default:
        // Other actions, such as a second pointer or a cancel, mark the gesture as moved so it
        // cannot end as a tap.
        moved = true;
    }
    return dragHelper.shouldInterceptTouchEvent(ev) || super.onInterceptTouchEvent(ev);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    dragHelper.processTouchEvent(event);
    // Always true, so this view keeps receiving the gesture and the drag helper sees every event.
    return true;
  }

  @Override
  public void draw(Canvas canvas) {
    // The scrim covers the full bounds and is drawn before the children, so it sits behind them.
    canvas.drawRect(0, 0, getWidth(), getHeight(), scrimPaint);
    super.draw(canvas);
  }

  @Override
  public void computeScroll() {
    if (dragHelper.continueSettling(true)) {
      ViewCompat.postInvalidateOnAnimation(this);
    }
  }

  public void setInterceptClickListener(InterceptClickListener listener) {
    this.interceptClickListener = listener;
  }

  public void setOnInterceptTouchListener(OnTouchListener onInterceptTouchListener) {
    this.onInterceptTouchListener = onInterceptTouchListener;
  }

  private class DragCallback extends ViewDragHelper.Callback {

    int initialTop;
    boolean captureStarted;

    @Override
    public boolean tryCaptureView(View child, int pointerId) {
      // Only one capture attempt is allowed per gesture; ACTION_DOWN clears the flag.
      if (captureStarted) {
        return false;
      }

      captureStarted = true;
      if (dragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE
          && child.getId() == R.id.comment_drag_view
          && (onDragListener == null || onDragListener.shouldStartDrag(child))) {
        getParent().requestDisallowInterceptTouchEvent(true);
        initialTop = child.getTop();
        return true;
      }
      return false;
    }

    @Override
    public int getViewVerticalDragRange(View child) {
      return CommentRootView.this.getHeight() - CommentRootView.this.getPaddingTop();
    }

    @Override
    public void onViewReleased(View releasedChild, float xVelocity, float yVelocity) {
      final int top;
      // A downward fling dismisses and an upward fling returns. With no vertical speed, the
      // half-height rule applies: with height 1000 and initialTop 0, release at 600 slides to
      // 1000, and release at 400 slides back to 0.
      if (yVelocity > 0) {
        top = initialTop + releasedChild.getHeight();
      } else if (yVelocity < 0) {
        top = initialTop;
      } else {
        final int diff = releasedChild.getTop() - initialTop;
        final int threshold = releasedChild.getHeight() / 2;
        top = diff > threshold ? initialTop + releasedChild.getHeight() : initialTop;
      }
      dragHelper.smoothSlideViewTo(releasedChild, releasedChild.getLeft(), top);
      ViewCompat.postInvalidateOnAnimation(CommentRootView.this);
    }

    @Override
    public int clampViewPositionVertical(View child, int top, int dy) {
      // The view can never be dragged above where it started.
      if (top < initialTop) {
        return initialTop;
      }
      return top;
    }

    @Override
    public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
      // Scrim alpha runs from 128 at the start position to 0 one full height down; for example,
      // 250 px down on a 1000 px view gives 0.75 * 128 = 96.
      float step = 1 - (float) (changedView.getTop() - initialTop) / changedView.getHeight();
      scrimPaint.setAlpha((int) (step * 128));

      ViewCompat.postInvalidateOnAnimation(CommentRootView.this);

      final boolean isSettling = dragHelper.getViewDragState() == ViewDragHelper.STATE_SETTLING;
      // onDismissed fires only while the helper is settling and the view reaches initialTop plus
      // its height, not while a finger still holds it.
      if (isSettling && top == initialTop + changedView.getHeight()) {
        if (onDragListener != null) {
          onDragListener.onDismissed(changedView);
        }
      }
    }
  }

  public interface OnDragListener {

    boolean shouldStartDrag(View child);

    void onDismissed(View child);

  }

  public interface InterceptClickListener {

    boolean onInterceptClick(View v);
  }
}
