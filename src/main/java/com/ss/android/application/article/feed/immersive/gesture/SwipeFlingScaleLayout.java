/*
 * A FrameLayout placed between an activity's decor view and its content that turns touches into a
 * horizontal swipe-out or a downward drag that shrinks the content. onInterceptTouchEvent claims a
 * gesture from raw down and move positions and velocity. onTouchEvent then scrolls mSlideOut for a
 * swipe, or translates and scales mContentView for a drag. On release it flings out, springs back,
 * or animates back to full size. Scroller steps run in computeScroll, and outcomes reach
 * SwipeScaleCallback. attachToActivity must run before touches arrive, since it sets both views.
 */
package com.ss.android.application.article.feed.immersive.gesture;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.ss.android.article.mynews.br.R;

/**
 * responsible on fling, swipe and scale gestures
 */
public class SwipeFlingScaleLayout extends FrameLayout {

  public SwipeFlingScaleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // 8 dp in pixels, used as the width of the edge shadow drawn in dispatchDraw.
    mDragThresholdPx = (int) dpToPx(context, 8);
    mShadowStartColor = context.getResources().getColor(R.color.shadow_start_color);
    mShadowEndColor = context.getResources().getColor(R.color.shadow_end_color);
    mScaleBackColor = context.getResources().getColor(R.color.scale_back_color);
    mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    mScroller = new Scroller(context);
    mBackgroundPaint = new Paint();
    mBackgroundPaint.setColor(mScaleBackColor);
    mBackgroundPaint.setAntiAlias(true);
    mShadowPaint = new Paint();
    int resources = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
    mMaxFlingVelocity = resources;
    mMinFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
  }

  public SwipeFlingScaleLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public float dpToPx(Context context, float dp) {
    // The added 0.5 makes the caller's int cast round to nearest, e.g. 8 dp at density 2.6 gives
    // 20.8 + 0.5 = 21.3, then 21.
    return (dp * context.getResources().getDisplayMetrics().density) + 0.5f;
  }

  /**
   * Reparents the decor view's first child into this layout and puts this layout in its place, so
   * all content touches pass through here. The child is made transparent so whatever lies behind
   * shows during a swipe.
   */
  public void attachToActivity(Activity activity) {
    this.activity = activity;
    mStatusBarHeight = getStatusBarHeight(activity);
    View decorView = activity.getWindow().getDecorView();
    if (decorView instanceof ViewGroup) {
      ViewGroup root = (ViewGroup) decorView;
      View decorChild = root.getChildAt(0);
      decorChild.setBackgroundResource(R.color.transparent);
      root.removeView(decorChild);
      this.addView(decorChild);
      setContentView(decorChild);
      root.addView(this);
    }
  }

  private void setContentView(View contentView) {
    mContentView = contentView;
    // After attachToActivity this parent is this layout itself, so swipes scroll this layout's
    // children.
    mSlideOut = (View) contentView.getParent();
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // The listener can veto every event; returning false leaves the events to the children.
    boolean enable = true;
    if (this.scaleListener != null) {
      enable = scaleListener.onInterceptSwipe(ev);
    }

    if (!enable) {
      return false;
    }
    if (mVelocityTracker == null) {
      mVelocityTracker = VelocityTracker.obtain();
    }
    mVelocityTracker.addMovement(ev);
    // Reset before each event, so the velocity test below runs for every move event.
    this.mVerticalFling = false;
    switch (ev.getAction()) {
      case MotionEvent.ACTION_MOVE:
        int currentX = (int) ev.getRawX();
        int currentY = (int) ev.getRawY();
        // A swipe needs rightward travel beyond the touch slop that is more than twice the
        // vertical travel, e.g. dx 40 and dy 15 gives 40 > 30. mSwipeEnabled must also be true.
        mHorizontalSwipe = (currentX - mDownX) > mTouchSlop && Math
            .abs(currentX - mDownX) > Math
            .abs(currentY - mDownY) * 2 && mSwipeEnabled;

        // Velocity in pixels per second.
        mVelocityTracker.computeCurrentVelocity(1000);
        int scalePUllDown = 0;
        if (!mVerticalFling) {
          float xVelocity = mVelocityTracker.getXVelocity();
          float yVelocity = mVelocityTracker.getYVelocity();
          //判断是不是快速下滑
          if (Math.abs(yVelocity) > Math.abs(xVelocity)
              && yVelocity > mMinFlingVelocity) {
            scalePUllDown = 1;
            mVerticalFling = true;
          }
        }
        // A pull-down needs downward travel beyond the slop, no swipe, and a downward, mostly
        // vertical fling faster than the minimum. The touch-down point must also lie below the
        // status bar.
        boolean scalePullDown = (currentY - mDownY) > mTouchSlop
            && !mHorizontalSwipe && enable
            && scalePUllDown == 1;
        if (mHorizontalSwipe || (scalePullDown && mDownY >= getStatusBarHeight(getContext()))) {
          // Set when a gesture is claimed, so onTouchEvent fires the scale callbacks once for it.
          mScaleNotified = true;
          return true;
        }
        break;
      case MotionEvent.ACTION_DOWN:
        // Seeds the down and last positions, then falls through to the break shared with
        // ACTION_UP.
        lastX = mDownX = (int) ev.getRawX();
        lastY = mDownY = (int) ev.getRawY();
      case MotionEvent.ACTION_UP:
        break;
    }

    return false;
  }

  /**
   * Cached in mStatusBarHeight after the first lookup. A null context or a missing resource yields
   * 0, and a 0 is looked up again on the next call.
   */
  public final int getStatusBarHeight(Context context) {
    if (context == null) {
      return 0;
    }
    if (mStatusBarHeight > 0) {
      return mStatusBarHeight;
    }

    int statusBarHeight = 0;
    int resourceId = context.getResources()
        .getIdentifier("status_bar_height", "dimen", "android");
    if (resourceId > 0) {
      statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
    }
    mStatusBarHeight = statusBarHeight;
    return statusBarHeight;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (mVelocityTracker == null) {
      mVelocityTracker = VelocityTracker.obtain();
    }
    switch (event.getAction()) {
      case MotionEvent.ACTION_MOVE:
        int currentX = (int) event.getRawX();
        int currentY = (int) event.getRawY();
        // Last minus current, so moving right gives a negative delta and scrollBy shifts the
        // content right, making scrollX negative.
        int deltaX = lastX - currentX;
        lastX = currentX;
        lastY = currentY;
        mVelocityTracker.addMovement(event);
        // Travel past the slop, rightward or downward, starts a drag.
        if (currentX - mDownX > mTouchSlop || currentY - mDownY > mTouchSlop) {
          mDragging = true;
          if (mHorizontalSwipe && mSwipeEnabled) {
            if (currentX - mDownX >= 0) {
              mSlideOut.scrollBy(deltaX, 0);
            }
          } else {
            // Only downward travel scales. Translation is the offset divided by 1.2, e.g. 120 px
            // becomes 100. Scale is 1 minus offset over height, e.g. 300 of 1500 gives 0.8.
            if (currentY - mDownY >= 0) {
              mContentView.setTranslationX(getScaledOffset(currentX - mDownX));
              mContentView.setTranslationY(getScaledOffset(currentY - mDownY));

              mContentView.setScaleX(getScaleForOffset((float) (currentY - mDownY)));
              mContentView.setScaleY(getScaleForOffset((float) (currentY - mDownY)));
              postInvalidate();
              // onScaleStart and then onScaleFinished(true) fire together on the first scaled move
              // after an intercept.
              if (scaleListener != null && mScaleNotified) {
                scaleListener.onScaleStart();
                mScaleNotified = false;
                scaleListener.onScaleFinished(true);
              }
            }
          }
        }
        break;
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        if (mHorizontalSwipe) {
          // Measured velocity is capped at the system maximum fling speed.
          mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
          int xVelocity = (int) mVelocityTracker.getXVelocity();
          int yVelocity = (int) mVelocityTracker.getYVelocity();
          // Slides out on a rightward fling, or when scrolled past half the width, e.g. width 1080
          // and scrollX -600 passes -540.
          if (xVelocity > Math.abs(yVelocity) && xVelocity > mMinFlingVelocity) {
            slideOutAndFinish();
          } else if (mSlideOut.getScrollX() <= -(layoutWidth / 2)) {
            slideOutAndFinish();
          } else {
            springBack();
            mClosing = false;
          }

        } else if (mContentView.getScaleY() >= 0.7f) {
          Animator alphaAnimator = ObjectAnimator.ofFloat(mContentView, "scaleX", mContentView
              .getScaleX(), 1f);
          Animator alphaAnimatorY = ObjectAnimator.ofFloat(mContentView, "scaleY", mContentView
              .getScaleY(), 1f);
          Animator alphaAnimatorTrans = ObjectAnimator
              .ofFloat(mContentView, "translationX", mContentView.getTranslationX(), 0);
          Animator alphaAnimatorTransY = ObjectAnimator
              .ofFloat(mContentView, "translationY", mContentView.getTranslationY(), 0);
          AnimatorSet animatorSet = new AnimatorSet();
          animatorSet.playTogether(alphaAnimator, alphaAnimatorY, alphaAnimatorTrans,
              alphaAnimatorTransY);
          animatorSet.setDuration(230);
          animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
              if (scaleListener != null) {
                scaleListener.onSwipeClose();
                scaleListener.onScaleFinished(false);
              }
            }
          });
          mClosing = false;
          animatorSet.start();

        } else {
          notifySwipeEnd();
        }
        mDragging = false;
        // Recycled on every release; the next event obtains a fresh tracker.
        mVelocityTracker.recycle();
        mVelocityTracker = null;
        this.mVerticalFling = false;
        break;
    }
    return true;
  }

  private int getScaledOffset(int offset) {
    return (int) (offset / 1.2f);
  }

  private float getScaleForOffset(float offset) {
    return 1.0f - Math.abs(offset) * 1.0f / mContentView.getHeight();
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    if (changed) {
      // Width is refreshed only on layout changes. It is the divisor in dispatchDraw and
      // slideOutAndFinish, so a layout pass must have happened first.
      layoutWidth = getWidth();
    }
  }

  @Override
  protected synchronized void dispatchDraw(Canvas canvas) {
    mBackgroundPaint.setAlpha(255);
    super.dispatchDraw(canvas);
    if (canDrawShadow() && mHorizontalSwipe) {
      int left = mSlideOut.getScrollX();

      // The backdrop fades as the content slides, e.g. scrollX -540 of 1080 gives 255 - 127 = 128.
      int alpha = 255 - Math.abs(255 * mSlideOut.getScrollX() / layoutWidth);

      mBackgroundPaint.setAlpha(alpha);
      canvas.drawRect(left, mSlideOut.getScrollY(), mSlideOut.getTop(),
          mSlideOut.getBottom(), mBackgroundPaint);

      // Shadow gradient fills the strip of mDragThresholdPx pixels just left of x = 0.
      LinearGradient lg = new LinearGradient(-mDragThresholdPx, 0, 0, 0,
          new int[]{mShadowStartColor, mShadowEndColor}, null, Shader.TileMode.CLAMP);
      mShadowPaint.setShader(lg);
      canvas.drawRect(-mDragThresholdPx, 0, 0, mSlideOut.getHeight(), mShadowPaint);
    }
  }

  private boolean canDrawShadow() {
    return !mClosing && mSlideOut != null;
  }

  /**
   * 滑动到最后
   */
  private void slideOutAndFinish() {
    mClosing = true;
    // Remaining distance sets the duration, e.g. width 1080 and scrollX -300 gives offset 780 and
    // 230 * 780 / 1080 = 166 ms. The scroll then ends at -1079.
    int offset = layoutWidth + mSlideOut.getScrollX();
    int duration = SCROLL_DURATION * offset / layoutWidth;
    mScroller.startScroll(mSlideOut.getScrollX(), 0, -offset + 1, 0, duration);
    postInvalidate();
    mPendingFinish = true;
  }

  /**
   * 没有滑动到最后
   */
  private void springBack() {
    int offset = mSlideOut.getScrollX();
    // Duration in ms equals the pixel distance, e.g. scrollX -200 returns to 0 in 200 ms.
    mScroller.startScroll(mSlideOut.getScrollX(), 0, -offset, 0, Math.abs(offset));
    postInvalidate();
  }

  @Override
  public void computeScroll() {
    // Each frame copies the scroller's position into mSlideOut. When a closing scroll finishes,
    // onSwipeSettled fires, then onSwipeCancel through notifySwipeEnd.
    if (mScroller.computeScrollOffset()) {
      mSlideOut.scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
      postInvalidate();
      if (mScroller.isFinished()) {
        if (mClosing) {
          if (scaleListener != null) {
            scaleListener.onSwipeSettled();
          }

          if (mPendingFinish) {
            mPendingFinish = false;
            notifySwipeEnd();
          }
        }
      }
    } else {
      // If the scroller is already idle, a pending finish is still reported once here.
      if (mPendingFinish) {
        mPendingFinish = false;
        notifySwipeEnd();
      }
    }

  }

  /**
   * Nothing is reported until attachToActivity has stored an activity.
   */
  private void notifySwipeEnd() {
    if (activity == null) {
      return;
    }
    if (scaleListener != null) {
      scaleListener.onSwipeCancel();
    }
  }

  public void setScaleListener(SwipeScaleCallback listener) {
    this.scaleListener = listener;
  }

  private boolean mSwipeEnabled = false;
  private boolean mDragging;
  private boolean mHorizontalSwipe;

  private boolean mVerticalFling;
  private boolean mClosing;
  private boolean mPendingFinish = false;

  private View mContentView;
  /**
   * Scrolled horizontally during swipes, while mContentView is translated and scaled during
   * pull-downs.
   */
  private View mSlideOut;
  private Activity activity;
  SwipeScaleCallback scaleListener;
  private Scroller mScroller;
  private VelocityTracker mVelocityTracker;
  private Paint mBackgroundPaint;
  private Paint mShadowPaint;

  private int mShadowStartColor;
  private int mShadowEndColor;
  private int mScaleBackColor;
  private int mStatusBarHeight;
  private int layoutWidth;
  private int mDragThresholdPx;
  private int mDownX;
  private int mDownY;
  private int lastX;
  private int lastY;

  private int mTouchSlop;
  private int mMaxFlingVelocity;
  private int mMinFlingVelocity;
  private boolean mScaleNotified;

  /**
   * Milliseconds for a full-width slide-out, scaled down by the distance left.
   */
  private static final int SCROLL_DURATION = 230;

  public interface SwipeScaleCallback {
    default void onSwipeSettled() {

    }

    default void onScaleStart() {
    }

    default void onSwipeCancel() {
    }

    default void onScaleFinished(boolean supportScale) {
    }

    default void onSwipeClose() {
    }

    /**
     * Called for every intercepted event; false makes this layout ignore that event.
     */
    boolean onInterceptSwipe(MotionEvent ev);
  }

}
