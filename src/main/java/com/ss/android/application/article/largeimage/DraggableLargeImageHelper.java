/*
 * Lets the user drag one content child of a ViewGroup vertically and fade its siblings, then
 * either springs it back or flings it off-screen. The constructor builds a ViewDragHelper that
 * drives the private DragCallback. The callback captures only the child whose id equals
 * contentViewId, recording its start top and the off-screen limits. On every position change it
 * calls applyDragOffset, and when a settle lands exactly on its target it reports onRestored or
 * onDismissed to dragListener. The owning layout must route touch events and computeScroll into
 * getDragHelper(), and the view ids must be set before a drag begins.
 */
package com.ss.android.application.article.largeimage;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.customview.widget.ViewDragHelper;

public class DraggableLargeImageHelper {

  ViewDragHelper dragHelper;
  ViewGroup viewGroup;
  private int bgViewId;
  int contentViewId;
  LargeImageDragListener dragListener;
  int upperLimit;
  int lowerLimit;

  public DraggableLargeImageHelper(ViewGroup viewGroup) {
    // A null group leaves dragHelper null, so getDragHelper() also returns null.
    if (viewGroup == null) return;
    this.viewGroup = viewGroup;
    // A sensitivity of 0.5 doubles the touch slop ViewDragHelper needs before it starts a drag.
    dragHelper = ViewDragHelper.create(this.viewGroup, 0.5f, new DragCallback());
  }

  public ViewDragHelper getDragHelper() {
    return dragHelper;
  }

  public void setContentViewId(int id) {
    contentViewId = id;
  }

  public void setBgViewId(int id) {
    bgViewId = id;
  }

  public void setOnDragListener(LargeImageDragListener listener) {
    dragListener = listener;
  }

  // Fades the other children out as the content view is dragged away; the background fades slower.
  void applyDragOffset(int dragOffset) {
    // Example with height 1600 and offset 50: absOffset is 0.03125, other siblings get alpha 0.5
    // and the background gets 0.9375. Siblings reach 0 after 1/16 of the height, and the
    // background after half of it.
    float absOffset = Math.abs((float) dragOffset / viewGroup.getHeight());
    float alpha = 1 - absOffset * 16;
    if (alpha < 0) alpha = 0;
    float bgAlpha = 1 - absOffset * 2;
    if (bgAlpha < 0) bgAlpha = 0;
    for (int i = 0; i < viewGroup.getChildCount(); i++) {
      View subView = viewGroup.getChildAt(i);
      if (subView.getId() != contentViewId) {
        if (subView.getId() == bgViewId) {
          subView.setAlpha(bgAlpha);
        } else {
          subView.setAlpha(alpha);
        }
      }
    }
    if (dragListener != null) {
      // The listener receives the sibling alpha, not the background alpha.
      dragListener.onAlphaChanged(alpha);
    }
  }

  /**
   * dragState codes: 1 means dragging, 2 returning to start, 3 settling off the top, 4 settling
   * off the bottom, and 0 finished.
   */
  private class DragCallback extends ViewDragHelper.Callback {

    private int startTop;
    private int dragState;

    @Override
    public int getOrderedChildIndex(int index) {
      return index;
    }

    @Override
    public boolean tryCaptureView(View child, int pointerId) {
      // A view still settling from a previous release cannot be grabbed again.
      if (dragHelper.continueSettling(false)) return false;
      if (child.getId() == contentViewId) {
        this.dragState = 1;
        startTop = child.getTop();
        // The limits are absolute tops one child height above or below zero, not offsets from
        // startTop.
        upperLimit = -child.getHeight();
        lowerLimit = child.getHeight();
        viewGroup.requestDisallowInterceptTouchEvent(true);
        return true;
      }
      return false;
    }

    @Override
    public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
      Log.e("zs_tag", "onViewPositionChanged: " + top);
      applyDragOffset(top - startTop);
      if (dragListener != null) {
        // Callbacks fire only when the settle lands exactly on its target top, and dragState then
        // resets to 0.
        if (dragState == 2 && startTop == top) {
          dragListener.onRestored();
          dragState = 0;
        } else if (3 == dragState && upperLimit == top || 4 == dragState && lowerLimit == top) {
          dragListener.onDismissed();
          dragState = 0;
        }
      }
    }

    @Override
    public void onViewReleased(View releasedChild, float xvel, float yvel) {
      dragState = 2;
      // A flick faster than 6000 px/s dismisses the view whatever the distance, upward to state 3
      // and downward to state 4.
      if (yvel < -6000) {
        dragState = 3;
      } else if (yvel > 6000) {
        dragState = 4;
      }
      if (dragState == 2) {
        // Otherwise distance decides: with height 1600 the threshold is 160, so a release at
        // startTop + 200 becomes state 4.
        if (releasedChild.getTop() < startTop - viewGroup.getHeight() / 10) {
          dragState = 3;
        } else if (releasedChild.getTop() > startTop + viewGroup.getHeight() / 10) {
          dragState = 4;
        }
      }

      if (3 == dragState) {
        dragHelper.settleCapturedViewAt(0, upperLimit);
      } else if (4 == dragState) {
        dragHelper.settleCapturedViewAt(0, lowerLimit);
      } else {
        if (releasedChild.getTop() != startTop) {
          dragHelper.settleCapturedViewAt(0, startTop);
        } else {
          // The view never moved, so no settle runs and onRestored is not sent.
          dragState = 0;
        }
      }
      viewGroup.postInvalidate();
    }

    @Override
    public int getViewVerticalDragRange(View child) {
      // A non-zero range lets ViewDragHelper accept vertical drags; it is the larger distance to
      // the top or bottom edge.
      return Math.max(child.getTop(), viewGroup.getHeight() - child.getTop());
    }

    @Override
    public int clampViewPositionVertical(View child, int top, int dy) {
      // Vertical movement is unclamped, while the default horizontal clamp keeps left at 0.
      return top;
    }
  }
}
