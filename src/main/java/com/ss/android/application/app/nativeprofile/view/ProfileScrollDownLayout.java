/*
 * Slides its own content vertically between two bounds by scrolling itself to negative Y: scrollY
 * == -minOffset is CLOSED and scrollY == -maxOffset is OPENED. onInterceptTouchEvent decides
 * whether a vertical gesture belongs to the layout. onTouchEvent then moves it in capped steps
 * through scrollTo, and a detected fling drives an OverScroller that computeScroll applies frame
 * by frame. Each scrollTo reports fractional progress, and any change to fully open or fully
 * closed, to a ScrollStatusListener. An attached RecyclerView's scroll listener keeps `draggable`
 * true only while the list sits at its very top, and forwards its scroll events to registered
 * RecyclerScrollCallback entries. While both offsets are zero the layout never moves.
 */
package com.ss.android.application.app.nativeprofile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.common.utility.collection.CallbackContainer;
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.ss.android.uilib.feed.FeedScrollHelper;
import com.ss.android.utils.kit.Logger;

public class ProfileScrollDownLayout extends FrameLayout {
    /**
     * 上次触摸的x、y坐标
     */
    private float lastTouchX;
    /**
     * Updated after each applied move, so onTouchEvent moves by the distance since the previous
     * event rather than since the finger went down.
     */
    private float lastTouchY;

    /**
     * The list whose position decides whether the layout may be dragged. setAssociatedListView
     * also sets its bottom padding from minOffset.
     */
    private View associatedView;
    private int bottomPadding;

    /**
     * On every scroll and state change it first recomputes draggable, then forwards the event to
     * the callbacks. Scroll positions are forwarded only for a LinearLayoutManager.
     */
    private final RecyclerView.OnScrollListener associatedScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            updateDraggable(recyclerView);

            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            if (manager instanceof LinearLayoutManager) {
                LinearLayoutManager llManager = (LinearLayoutManager) manager;
                final int firstVisiblePos = llManager.findFirstVisibleItemPosition();

                int topOffset = FeedScrollHelper.getTopOffset(manager);
                dispatchScrolled(recyclerView, firstVisiblePos, topOffset, recyclerView.getChildCount());
            }
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            updateDraggable(recyclerView);

            dispatchScrollState(recyclerView, newState);
        }
    };

    /**
     * Progress is the fraction of the way from closed to open. For example, with minOffset 0,
     * maxOffset 400 and y -100, (100 - 0) / 400 = 0.25. innerStatus changes here only when a bound
     * is hit exactly, and each change is reported once.
     */
    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
        int delta = maxOffset - minOffset;
        // Returning here avoids dividing by zero. The scroll is already applied, but no progress
        // or status is reported.
        if (delta == 0) {
            return;
        }

        notifyOffset(((float) (-y - minOffset)) / delta);

        if (y == -minOffset) {
            if (innerStatus != InnerStatus.CLOSED) {
                innerStatus = InnerStatus.CLOSED;
                notifyStatus(Status.CLOSED);
            }
        } else if (y == -maxOffset) {
            if (innerStatus != InnerStatus.OPENED) {
                innerStatus = InnerStatus.OPENED;
                notifyStatus(Status.OPENED);
            }
        }
    }

    private void notifyStatus(Status status) {
        if (scrollStatusListener != null) {
            scrollStatusListener.onStatusChanged(status);
        }
    }

    private void notifyOffset(float offset) {
        if (scrollStatusListener != null) {
            scrollStatusListener.onOffsetChanged(offset);
        }
    }

    /**
     * 滚动计算函数
     */
    private OverScroller scroller = new OverScroller(getContext());

    /**
     * The framework calls this while drawing after invalidate(). Each call moves the layout to the
     * scroller's current Y, and either ends the animation at a bound or requests another frame.
     */
    @Override
    public void computeScroll() {
        if (!scroller.isFinished()) {
            if (scroller.computeScrollOffset()) {
                int currY = scroller.getCurrY();
                scrollTo(0, currY);
                // Aborting at an exact bound ends the fling there, so scrollTo has already
                // reported OPENED or CLOSED.
                if (currY == -minOffset || currY == -maxOffset) {
                    scroller.abortAnimation();
                } else {
                    invalidate();
                }
            }
            // The listener's onSettled fires once, on the call in which the fling ends.
            if (scroller.isFinished()) {
                if (scrollStatusListener != null) {
                    scrollStatusListener.onSettled();
                }
            }
        }
    }

    /**
     * 启用监听
     */
    private boolean enabled = true;
    /**
     * 为true时，水平滑动占优则不拦截事件
     */
    private boolean preferVerticalIntercept = true;
    /**
     * 竖直可拖动的
     */
    private boolean draggable = true;
    /**
     * 竖直移动属性标识
     */
    private boolean verticalIntent = true;
    /**
     * 移动拖动标识
     */
    private boolean dragging = false;
    /**
     * 自动完成标识
     */
    boolean autoComplete = true;

    /**
     * 手势监听器
     */
    private final GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        // The velocity is negated because opening means a more negative scrollY. For example, a
        // downward fling of 1200 becomes -1200, which flings toward -maxOffset (open). The fling
        // starts on every path; the return value only reports whether autoComplete was set, and
        // onTouchEvent ignores it.
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // 根据手指滑动速度track大小可以判断用户的意图
            if (velocityY > 10) {
                // slide down intent
                if (autoComplete) {
                    flingByVelocity((int) -velocityY);
                    return true;
                }
            } else if (velocityY < 10) {
                // slide up intent
                if (autoComplete) {
                    flingByVelocity((int) -velocityY);
                    return true;
                }
            }
            flingByVelocity((int) -velocityY);
            return false;
        }
    };

    /**
     * 手势监听
     */
    private GestureDetector gestureDetector = new GestureDetector(getContext().getApplicationContext(), gestureListener);

    /**
     * 控件内部状态（移动、展开、关闭）
     */
    private enum InnerStatus {
        /**
         * Shared by the intercept, touch, scroll and fling code. getCurrentStatus reports every
         * value except CLOSED as OPENED.
         */
        INITIAL, OPENED, CLOSED, MOVING, SCROLLING
    }

    /**
     * The two-state view of innerStatus exposed to listeners and callers.
     */
    public enum Status {
        OPENED, CLOSED
    }

    /**
     * Starts as INITIAL, which getCurrentStatus reports as OPENED until a bound or fling sets
     * something else.
     */
    private InnerStatus innerStatus = InnerStatus.INITIAL;
    private ScrollStatusListener scrollStatusListener;

    /**
     * 滑动最大距离
     */
    private int maxOffset = 0;
    /**
     * 滑动最小距离
     */
    private int minOffset = 0;

    public ProfileScrollDownLayout(Context context) {
        super(context);
    }

    /**
     * Receivers of the associated list's scroll events; dispatchScrolled and dispatchScrollState
     * iterate over it.
     */
    private CallbackContainer<RecyclerScrollCallback> callbacks = new CallbackContainer<>();

    /**
     * 构造函数
     * @param context
     * @param attrs
     */
    public ProfileScrollDownLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public ProfileScrollDownLayout(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    /**
     * 读取属性
     * @param context
     * @param attrs
     */
    private void readAttributes(Context context, AttributeSet attrs) {

    }

    /**
     * While CLOSED, draggable is recomputed on every event from whether the associated view has
     * scrolled. So a list scrolled away from its top keeps its own gestures. When disabled, or
     * when not draggable and CLOSED, nothing is intercepted.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (getCurrentStatus() == Status.CLOSED) {
            setDraggable(!isAssociatedScrolled());
        }

        if (!enabled) {
            Logger.debug(TAG, "ProfileScrollDownLayout interceptTouch1 = false "
                    + " isDraggable = " + draggable + " mCurrentInnerStatus = " + innerStatus.toString());

            return false;
        }

        // Interception goes on only when the layout is draggable or not fully closed.
        if (draggable || innerStatus != InnerStatus.CLOSED) {
        } else {
            Logger.debug(TAG, "ProfileScrollDownLayout interceptTouch2 = false "
                    + " isDraggable = " + draggable + " mCurrentInnerStatus = " + innerStatus.toString());
            return false;
        }
        switch (event.getAction()) {
            // The down point is kept separately so later checks can measure total travel.
            // lastTouch* is the starting point for step-by-step moves.
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                downX = lastTouchX;
                downY = lastTouchY;

                // initialize track properties   初始追踪竖直标识
                verticalIntent = true;
                // initialize dragging status
                dragging = false;

                // dragging when slide down / up while scrolling
                if (!scroller.isFinished()) {
                    // Grabbing a running fling stops it and takes the gesture at once, so the user
                    // can catch the layout mid-flight.
                    scroller.forceFinished(true);
                    innerStatus = InnerStatus.MOVING;
                    dragging = true;

                    if (AppConstants.IS_DEBUG) {
                        Logger.debug(TAG, "ProfileScrollDownLayout interceptTouch3 = true "
                                + " isDraggable = " + draggable + " mCurrentInnerStatus = " + innerStatus.toString());

                    }
                    return true;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Resetting here, as well as on DOWN, keeps a horizontal verdict from carrying
                // into the next gesture.
                verticalIntent = true;
                dragging = false;
                if (AppConstants.IS_DEBUG) {
                    Logger.debug(TAG, "ProfileScrollDownLayout interceptTouch4 = false "
                            + " isDraggable = " + draggable + " mCurrentInnerStatus = " + innerStatus.toString());

                }
                break;

            case MotionEvent.ACTION_MOVE:
                // gesture already judged as not vertical
                if (!verticalIntent) {
                    if (AppConstants.IS_DEBUG) {
                        Logger.debug(TAG, "ProfileScrollDownLayout ACTION_MOVE interceptTouch1 = false "
                                + " isDraggable = " + draggable + " mCurrentInnerStatus = " + innerStatus.toString());

                    }
                    return false;
                }

                // judge dragging from initial
                if (dragging) {
                    if (AppConstants.IS_DEBUG) {
                        Logger.debug(TAG, "ProfileScrollDownLayout ACTION_MOVE interceptTouch2 = true "
                                + " isDraggable = " + draggable + " mCurrentInnerStatus = " + innerStatus.toString());

                    }
                    return true;
                }

                // origin vertical length
                int originDy = (int) (event.getY() - downY);
                // origin horizontal length
                int originDx = (int) (event.getX() - downX);

                // origin vertical length < touchable length
                if (Math.abs(originDy) < 10) {
                    if (AppConstants.IS_DEBUG) {
                        Logger.debug(TAG, "ProfileScrollDownLayout ACTION_MOVE interceptTouch3 = false "
                                + " isDraggable = " + draggable + " mCurrentInnerStatus = " + innerStatus.toString());

                    }
                    return false;
                }

                // horizontal slide
                if (Math.abs(originDy) < Math.abs(originDx) && preferVerticalIntercept) {
                    // Once marked horizontal, the rest of the gesture is left to the children
                    // until the next DOWN resets this flag.
                    verticalIntent = false;
                    dragging = false;
                    if (AppConstants.IS_DEBUG) {
                        Logger.debug(TAG, "ProfileScrollDownLayou ACTION_MOVEt interceptTouch4 = false "
                                + " isDraggable = " + draggable + " mCurrentInnerStatus = " + innerStatus.toString());

                    }
                    return false;
                }

                // if the view is closed and the finger moves up
                if (innerStatus == InnerStatus.CLOSED) {
                    // A closed layout cannot close further, so an upward move goes to the child.
                    // Likewise an open layout lets a downward move through.
                    if (originDy < 0) {
                        if (AppConstants.IS_DEBUG) {
                            Log.d(TAG, "ProfileScrollDownLayout ACTION_MOVE interceptTouch5 = false "
                                    + " isDraggable = " + draggable + " mCurrentInnerStatus = " + innerStatus.toString());

                        }
                        return false;
                    }
                    // if the view is opened and the finger moves down
                } else if (innerStatus == InnerStatus.OPENED) {
                    if (originDy > 0) {
                        if (AppConstants.IS_DEBUG) {
                            Logger.debug(TAG, "ProfileScrollDownLayout ACTION_MOVE interceptTouch6 = false "
                                    + " isDraggable = " + draggable + " mCurrentInnerStatus = " + innerStatus.toString());

                        }
                        return false;
                    }
                }
                if (AppConstants.IS_DEBUG) {
                    Logger.debug(TAG, "ProfileScrollDownLayout ACTION_MOVE interceptTouch7 = true "
                            + " isDraggable = " + draggable + " mCurrentInnerStatus = " + innerStatus.toString());

                }
                // Setting this makes later MOVEs in the gesture intercept right away. It is also
                // what lets onTouchEvent act.
                dragging = true;
                return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events that arrive without an intercepted drag are left unhandled.
        if (!dragging) {
            return false;
        }

        // Every event is fed to the detector, so the fling is recognised on UP.
        gestureDetector.onTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // The class's own onSettled hook runs here, not the listener's.
                if (innerStatus == InnerStatus.MOVING) {
                    if (autoComplete) {
                        onSettled();
                    }
                    return true;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // touch length since the last event
                int touchLength = (int) ((event.getY() - lastTouchY) * 1.0f);
                // set max offset to optimize act of slide down and up
                int dy = (int) Math.signum((float) touchLength) * Math.min(Math.abs(touchLength), 30);

                // already at the bound in the moving direction
                if (dy <= 0 && getScrollY() >= -minOffset) {
                    return true;
                }
                if (dy >= 0 && getScrollY() <= -maxOffset) {
                    return true;
                }
                // MOVING is set before scrolling. scrollTo replaces it with OPENED or CLOSED only
                // if this step lands exactly on a bound.
                innerStatus = InnerStatus.MOVING;
                //  make a smoothscrolling movement of slide down and up
                int nextScrollY = getScrollY() - dy;
                if (nextScrollY >= -minOffset) {
                    scrollTo(0, -minOffset);
                } else if (nextScrollY <= -maxOffset) {
                    scrollTo(0, -maxOffset);
                } else {
                    scrollTo(0, nextScrollY);
                }

                // The early returns at a bound leave this unchanged. The next step's delta then
                // includes that skipped travel, still capped at 30.
                lastTouchY = event.getY();
                return true;

            case MotionEvent.ACTION_DOWN:
                // Resets the step baseline for a gesture that reaches this method from its first
                // event.
                lastTouchY = event.getY();
                return true;
        }
        return false;
    }

    /**
     * 根据速度滑动
     *
     * @param velocityY 竖直速度
     */
    public void flingByVelocity(int velocityY) {
        // Positive velocity moves toward -minOffset (closed) and negative toward -maxOffset
        // (open).
        final int maximumVelocity = ViewConfiguration.get(getContext())
                .getScaledMaximumFlingVelocity();
        // If the layout already sits at the bound in the fling direction, no animation is started;
        // the status is set directly and autoComplete is turned back on.
        if (velocityY > 0 && getScrollY() == -minOffset) {
            autoComplete = true;
            innerStatus = InnerStatus.CLOSED;
            return;
        } else if (velocityY < 0 && getScrollY() == -maxOffset) {
            autoComplete = true;
            innerStatus = InnerStatus.OPENED;
            return;
        }
        if (null != scroller) {
            scroller.abortAnimation();
            // The velocity is clamped to the system maximum. For example, if that maximum is 8000,
            // -12000 becomes -8000. The fling is bounded to [-maxOffset, -minOffset].
            velocityY = Math.max(-maximumVelocity, Math.min(velocityY, maximumVelocity));
            scroller.fling(getScrollX(), getScrollY(), 0, velocityY, 0, 0,
                    -maxOffset, -minOffset);
            // invalidate() starts the computeScroll loop that applies the fling.
            invalidate();
        }

    }

    /**
     * 设置自动完成标识
     * @param autoComplete
     */
    public void setAutoComplete(boolean autoComplete) {
        this.autoComplete = autoComplete;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // A positive direction is refused only when fully closed, and any other direction only
        // when fully open.
        if (direction > 0) {
            // slide up
            if (-getScrollY() <= minOffset) {
                return false;
            }
            return true;
        } else {
            // slide down
            if (-getScrollY() >= maxOffset) {
                return false;
            }
            return true;
        }
    }

    /**
     * 获取设置最小偏移
     * @return
     */
    public int getMinOffset() {
        return minOffset;
    }

    /**
     * 设置最小偏移
     * @param minOffset
     */
    public void setMinOffset(int minOffset) {
        // This only stores the value; the layout does not move, and the list's padding changes
        // only on the next setAssociatedListView.
        this.minOffset = minOffset;
    }

    /**
     * 获取设置最大偏移
     * @return
     */
    public int getMaxOffset() {
        return maxOffset;
    }

    /**
     * 设置最大偏移
     * @param maxOffset
     */
    public void setMaxOffset(int maxOffset) {
        // Like setMinOffset, this does not move the layout by itself.
        this.maxOffset = maxOffset;
    }

    /**
     * 设置启用标识
     * @param enable
     */
    public void setEnable(boolean enable) {
        // When false, onInterceptTouchEvent returns false before looking at the event.
        enabled = enable;
    }

    public void setDraggable(boolean draggable) {
        // The value is overwritten whenever the list scrolls, and on each intercept while CLOSED.
        this.draggable = draggable;
    }

    /**
     * 设置开关监听
     * @param listener
     */
    public void setOnScrollChangedListener(ScrollStatusListener listener) {
        scrollStatusListener = listener;
    }

    /**
     * 获取当前拖动状态
     *
     * @return 简单的当前拖动状态
     */
    public Status getCurrentStatus() {
        // Defaults to OPENED, so INITIAL, MOVING and SCROLLING all read as open.
        Status status = Status.OPENED;
        switch (innerStatus) {
            case OPENED:
                status = Status.OPENED;
                break;
            case CLOSED:
                status = Status.CLOSED;
                break;
            case MOVING:
                break;
            default:
                break;
        }
        return status;
    }

    /**
     * 拖动状态监听接口
     *
     */
    public interface ScrollStatusListener {
        /**
         * 拖动关闭或展开时的监听方法
         *
         * @param status 开关状态
         */
        void onStatusChanged(Status status);

        /**
         * 拖动中的偏移监听方法
         *
         * @param offset 0.0为关闭，1.0为展开
         */
        void onOffsetChanged(float offset);

        /**
         * 滚动停止时的回调
         */
        void onSettled();
    }

    /**
     * 拖动结束后自动完成时调用，默认为空实现
     */
    public void onSettled() {
    }

    // >>>>>>>>>>>>>>>>>>> profile Related  Code >>>>>>>>>>>>>>>>>>>>>>>>>  //
    private static final String TAG = "ProfileTest";
    /**
     * Down point of the current gesture, used to measure total travel in the intercept logic.
     */
    private float downX;
    private float downY;

    /**
     * 关联列表，监听其滚动以更新可拖动状态
     */
    public  void setAssociatedListView(RecyclerView associatedView) {
        // A null list is ignored, and any current association stays.
        if (associatedView == null) {
            return;
        }
        // The listener is removed from the old list first, so only one list updates draggable and
        // feeds the callbacks.
        if (this.associatedView != null && this.associatedView instanceof RecyclerView) {
            ((RecyclerView) this.associatedView).removeOnScrollListener(associatedScrollListener);
        }
        clearAssociatedView();

        associatedView.addOnScrollListener(associatedScrollListener);
        // needs process after listener attaches.
        updateDraggable(associatedView);

        this.associatedView = associatedView;

        // This replaces the list's bottom padding with minOffset, since bottomPadding is zeroed
        // here.
        bottomPadding = 0;
        applyBottomPadding();
        if (AppConstants.IS_DEBUG) {
            Logger.debug(TAG, "mAssociatedView = " + (this.associatedView != null ? this.associatedView + " ScrollY = " + this.associatedView.getScrollY() : " Null"));

        }
    }

   public View getAssociatedView() {
        return associatedView;
    }

    /**
     * 应用底部的Padding
     */
    private void applyBottomPadding() {
        if (associatedView != null) {
            // The left, top and right padding are kept; only the bottom one is replaced.
            associatedView.setPadding(associatedView.getPaddingLeft(), associatedView.getPaddingTop(),
                    associatedView.getPaddingRight(), bottomPadding + minOffset);
        }
    }

    /**
     * 更新是否可以滑动
     *
     * @param recyclerView recyclerView
     */
    public void updateDraggable(@NonNull RecyclerView recyclerView) {
        // An empty list counts as being at the top. Otherwise the layout is draggable only when
        // item 0 is the first visible item and its top sits exactly at the list's top padding. Any
        // other layout manager means not draggable.
        if (recyclerView.getChildCount() == 0) {
            setDraggable(true);
            return;
        }

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            int topItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            View topView = recyclerView.getChildAt(0);
            if (topItem == 0 && topView.getTop() == recyclerView.getPaddingTop()) {
                setDraggable(true);
                return;
            }
        }

        setDraggable(false);
    }

    /**
     * 回调列表的滑动
     *
     * @param recyclerView
     * @param firstVisibleItem
     * @param topOffset
     * @param visibleItemCount
     */
    public void dispatchScrolled(RecyclerView recyclerView, int firstVisibleItem, int topOffset,
                                 int visibleItemCount) {
        // Callbacks run in the container's iteration order, each receiving the same values.
        for (RecyclerScrollCallback callback : callbacks) {
            callback.onScrolled(recyclerView, firstVisibleItem, topOffset, visibleItemCount);
        }
    }

    /**
     * 滑动状态改变
     *
     * @param recyclerView
     * @param newState
     */
    public void dispatchScrollState(RecyclerView recyclerView, int newState) {
        for (RecyclerScrollCallback callback : callbacks) {
            callback.onScrollStateChanged(recyclerView, newState);
        }
    }

    /**
     * 清除关联的View
     */
    private void clearAssociatedView() {
        associatedView = null;
    }

    public interface RecyclerScrollCallback {
        void onScrollStateChanged(RecyclerView recyclerView, int newState);

        void onScrolled(RecyclerView recyclerView, int firstVisibleItem, int topOffset, int visibleItemCount);
    }

    /**
     * associatedView 是否有滑动
     * @return
     */
    public boolean isAssociatedScrolled() {
        // A RecyclerView counts as scrolled when its computed vertical offset is positive, and a
        // WebView when its scrollY is positive. Any other type, or no view, counts as not
        // scrolled.
        if (associatedView instanceof RecyclerView) {
            int scrollYOfAssociated = ((RecyclerView) associatedView).computeVerticalScrollOffset();
            if (scrollYOfAssociated > 0) {
                if (AppConstants.IS_DEBUG) {
                    Logger.debug(TAG, "mAssociatedView = " + (associatedView != null ? this.associatedView + " ScrollY = " + ((RecyclerView) associatedView).computeVerticalScrollOffset() : " Null"));

                }
                return true;
            }
        }
        if (associatedView instanceof WebView && associatedView.getScrollY() > 0) {
            return true;
        }
        return false;
    }

    // <<<<<<<<<<<<<<<<<<<  profile Related  Code <<<<<<<<<<<<<<<<<  //
}
