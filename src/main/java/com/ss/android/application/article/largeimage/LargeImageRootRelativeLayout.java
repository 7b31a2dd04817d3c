/*
 * RelativeLayout that paints B0_test under its content and routes touch events and scroll
 * computation into the ViewDragHelper of an attached DraggableLargeImageHelper.
 * setDraggableLargeImageHelper must be called before any touch arrives and before the id or
 * listener setters, since both helper fields start null. The drag helper decides when to take the
 * gesture from children. onTouchEvent always consumes the gesture so the drag continues, and
 * computeScroll advances settle animations frame by frame.
 */
package com.ss.android.application.article.largeimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.ss.android.article.mynews.br.R;

public class LargeImageRootRelativeLayout extends RelativeLayout {

  private static final int BG_COLOR_RES = R.color.B0_test;
  private Paint paint;
  private int bgColorRes = BG_COLOR_RES;
  private ViewDragHelper dragHelper;
  private DraggableLargeImageHelper largeImageHelper;

  public LargeImageRootRelativeLayout(Context context) {
    super(context);
    paint = new Paint();
    paint.setColor(getResources().getColor(bgColorRes));
  }

  public LargeImageRootRelativeLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    paint = new Paint();
    paint.setColor(getResources().getColor(bgColorRes));
  }

  public LargeImageRootRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    paint = new Paint();
    paint.setColor(getResources().getColor(bgColorRes));
  }

  public LargeImageRootRelativeLayout(Context context, AttributeSet attrs, int defStyle,
      int defStyleRes) {
    super(context, attrs, defStyle, defStyleRes);
    paint = new Paint();
    paint.setColor(getResources().getColor(bgColorRes));
  }

  public void setDraggableLargeImageHelper(DraggableLargeImageHelper helper) {
    this.largeImageHelper = helper;
    // Caches the helper's ViewDragHelper; a helper built with a null group yields null here.
    dragHelper = this.largeImageHelper.getDragHelper();
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // Returns true once the content view is captured, taking the rest of the gesture away from the
    // children.
    return dragHelper.shouldInterceptTouchEvent(ev);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    dragHelper.processTouchEvent(event);
    // Returning true even when nothing is captured keeps MOVE and UP events arriving after an
    // unclaimed DOWN.
    return true;
  }

  public void setContentViewId(int id) {
    largeImageHelper.setContentViewId(id);
  }

  public void setBgViewId(int id) {
    largeImageHelper.setBgViewId(id);
  }

  public void setOnDragListener(LargeImageDragListener listener) {
    largeImageHelper.setOnDragListener(listener);
  }

  @Override
  public void computeScroll() {
    // While a settle is in progress this moves the view one step and asks for another frame; when
    // the settle ends, invalidation stops.
    if (dragHelper.continueSettling(true)) {
      ViewCompat.postInvalidateOnAnimation(this);
    }
  }

  @Override
  public void draw(Canvas canvas) {
    canvas.drawColor(getResources().getColor(bgColorRes));
    super.draw(canvas);
  }

}
