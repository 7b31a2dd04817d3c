/*
 * Turns raw touches on this DiggLayout into three outcomes: a quick second tap near the first
 * calls showDiggAt at the first tap's point and then onPress; a lone tap calls the listener's
 * onDoubleTap after the double-tap timeout, counted from its down, passes with no new down; and a
 * mostly vertical drag is reported to a weakly held RenderSwipeCallback. onTouchEvent runs a small
 * state machine over DOWN, MOVE and UP, and keeps copies of the last down and up events so the
 * next down can be compared with them. The single-tap outcome is a delayed handler message that is
 * posted on UP, removed by the next DOWN or by the start of a drag, and delivered back through
 * handleMsg. The flags mConfirmedTap, mPostMsgTap and mMoving carry state between events and are
 * set afresh on each DOWN.
 */
package com.ss.android.buzz.dig

import android.content.Context
import android.os.Message
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import com.bytedance.common.utility.handler.MessageHandler
import com.ss.android.application.article.video.control.VideoPlayerView.RenderSwipeCallback
import java.lang.ref.WeakReference

class DoubleClickDiggView : DiggLayout,
    MessageHandler.Callback {

    /**
     * The system double-tap slop in pixels, used only to derive mDoubleTapSlopSqrt.
     */
    private var mTapSlop = 0

    private var mTouchSlopToStartDrag = 0  //滑动热区大小

    private var mTouchSlopToStartDragSqrt = 0   //开始滑动的距离阈值=mTouchSlopToStartDrag*mTouchSlopToStartDrag

    private var mDoubleTapSlopSqrt = 0  //双击的间距阈值=DoubleTapSlop*DoubleTapSlop


    /**
     * What code of the delayed single-tap message; it is 0, unlike MSG_AUTO_CLEAN's 1, which is
     * how handleMsg tells the two apart.
     */
    private var tapWhat = 0

    /**
     * Position of the current gesture's DOWN: MOVE measures total drag distance from here, and UP
     * sends it as a Pair inside the tap message.
     */
    private var downX: Float = 0f
    private var downY: Float = 0f

    private var mConfirmedTap = false //点击尝试，有可能被move取消
    private var mPostMsgTap = false //响应单点msg发送
    private var mPostMsgDoubleTap = false //双击响应

    /**
     * Copies are taken with MotionEvent.obtain so they stay usable after onTouchEvent returns, and
     * each old copy is recycled before it is replaced.
     */
    private var mLastDownEventCopy: MotionEvent? = null
    /**
     * Replaced only on an UP that ends as a tap candidate, not after a vertical swipe or once a
     * drag has cleared mPostMsgTap.
     */
    private var mLastUpEventCopy: MotionEvent? = null

    private var mDiggListener: DiggListener? = null

    /**
     * Held weakly so this view does not keep the callback alive; once it is collected, get()
     * returns null and the swipe calls are skipped.
     */
    private var mRenderSwipeListener: WeakReference<RenderSwipeCallback>? = null

    /**
     * Reference point for the moveX/moveY deltas passed to onSwipe; it is set on DOWN and moved
     * only after a vertical step of at least 10 px.
     */
    private var mLastMoveX = 0

    private var mLastMoveY = 0

    /**
     * Becomes true once this gesture crosses the drag threshold; mIsVerticalScroll is decided at
     * that same moment and then kept until the next DOWN.
     */
    private var mMoving = false

    private var mIsVerticalScroll = false

    private val MSG_AUTO_CLEAN = 1


    fun getMSG_TAP(): Int {
        return tapWhat
    }


    fun getMSG_AUTO_CLEAN(): Int {
        return MSG_AUTO_CLEAN
    }

    /**
     * Both shorter constructors delegate to the three-argument one, so the slop values and
     * mHandler are set however the view is built.
     */
    constructor(
        context: Context
    ) : this(
        context,
        null as AttributeSet?
    )

    var mHandler: MessageHandler? = null
    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : this(
        context,
        attrs,
        0
    )


    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        // ViewConfiguration values are scaled to screen density, so every threshold here is in
        // pixels.
        val config = ViewConfiguration.get(context)
        mTapSlop = config.scaledDoubleTapSlop

        val touchConfig = ViewConfiguration.get(context)
        // Dragging needs three times the system touch slop; a touch slop of 8 px gives 24 px, and
        // 576 squared.
        mTouchSlopToStartDrag = touchConfig.scaledTouchSlop * 3

        // Distances in onTouchEvent are compared squared, so no square root is taken on each move.
        mTouchSlopToStartDragSqrt =
            mTouchSlopToStartDrag * mTouchSlopToStartDrag

        mDoubleTapSlopSqrt = mTapSlop * mTapSlop
        // The view is its own callback, so every message sent through mHandler comes back to
        // handleMsg.
        mHandler = MessageHandler(
            this as MessageHandler.Callback
        )
    }


    /**
     * Passing null clears the callback.
     */
    fun setRenderSwipeCallback(callback: RenderSwipeCallback?) {
        var swipeRef: WeakReference<RenderSwipeCallback>? = null
        if (null != callback) {
            swipeRef = WeakReference(callback)
        }
        mRenderSwipeListener = swipeRef
    }


    /**
     * Every non-null event is consumed by returning true, and only a null event reaches super;
     * actions other than DOWN, MOVE and UP change no state.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event != null) {
            var swipeListener: WeakReference<RenderSwipeCallback>? = mRenderSwipeListener
            var swipeCallback: RenderSwipeCallback? = swipeListener?.get()

            when (event.action) {
                MotionEvent.ACTION_DOWN ->
                {
                    // A new DOWN removes a single-tap message still waiting from the previous tap,
                    // so a second tap inside the window suppresses that tap's onDoubleTap call.
                    var hasTapMsg: Boolean = if (mHandler?.hasMessages(
                            getMSG_TAP()
                        ) == true
                    ) true else false
                    if (hasTapMsg) {
                        var handler: MessageHandler? = mHandler
                        if (handler != null) {
                            handler.removeMessages(
                                getMSG_TAP()
                            )
                        }
                    }
                    var hasCleanMsg: Boolean = if (mHandler?.hasMessages(
                            getMSG_AUTO_CLEAN()
                        ) == true
                    ) true else false
                    if (hasCleanMsg) {
                        var handler: MessageHandler? = mHandler
                        if (handler != null) {
                            handler.removeMessages(
                                getMSG_AUTO_CLEAN()
                            )
                        }
                    }

                    mPostMsgDoubleTap = false

                    // isDoubleTap reads the previous gesture's mConfirmedTap and stored events, so
                    // it must run before they are reset and replaced below.
                    if (isDoubleTap(
                            mLastDownEventCopy,
                            mLastUpEventCopy,
                            event
                        )
                    ) {
                        mPostMsgDoubleTap = true
                        // The digg is placed at the first tap's down point, and this must happen
                        // before that copy is recycled just below.
                        triggerDig(mLastDownEventCopy)
                    }

                    var lastDown: MotionEvent? = mLastDownEventCopy
                    if (lastDown != null) {
                        lastDown.recycle()
                    }
                    mLastDownEventCopy = MotionEvent.obtain(event)

                    // Each gesture starts as a tap candidate; moving past the double-tap slop or
                    // the drag threshold clears these flags.
                    mPostMsgTap = true
                    mConfirmedTap = true

                    downX = event.x
                    downY = event.y

                    // Set to the down point, so the first moveX and moveY of a drag are measured
                    // from where the touch started.
                    mLastMoveX = downX.toInt()
                    mLastMoveY = downY.toInt()

                    mMoving = false
                    mIsVerticalScroll = false

                    // onSwipeStart fires on every DOWN, whether or not a swipe follows.
                    if (null != swipeCallback) {
                        swipeCallback.onSwipeStart()
                    }
                }
                MotionEvent.ACTION_MOVE ->
                {
                    var rawX: Int = event.x.toInt()
                    val curX: Int = rawX
                    var rawY: Int = event.y.toInt()
                    val curY: Int = rawY
                    val moveX: Int = curX - mLastMoveX
                    val moveY: Int = curY - mLastMoveY

                    val distX = (event.x - downX).toInt()
                    val distY = (event.y - downY).toInt()
                    var distXYSqrt: Int = distX * distX + distY * distY

                    var mTouchSlopToStartDrag: Int = this.mTouchSlopToStartDrag
                    // Leaving the double-tap slop stops this gesture from pairing with the next
                    // tap, but a single-tap message can still be posted until the drag threshold
                    // is crossed.
                    if (distXYSqrt > mDoubleTapSlopSqrt) {
                        mConfirmedTap = false
                    }

                    if (mMoving) {
                        var isHorizontial: Boolean = false
                        // Only a vertical drag is reported and keeps the parent from intercepting;
                        // a horizontal drag lets the parent intercept again.
                        if (mIsVerticalScroll) {
                            var absDistY = Math.abs(moveY)
                            // Integer division: a vertical step of 0 to 9 px gives 0, so the
                            // reference point stays and moveY keeps growing; with 4 px steps
                            // onSwipe sees 4, 8, then 12, which resets it.
                            if (absDistY / 10 != 0)
                                isHorizontial = true

                            if (null != swipeCallback)
                                swipeCallback.onSwipe(false, moveX, moveY)

                            getParent()?.requestDisallowInterceptTouchEvent(true)
                        } else {
                            getParent().requestDisallowInterceptTouchEvent(false)
                        }
                        //滑动超过阈值时，才设置当前点为原点
                        if (isHorizontial) {
                            mLastMoveX = curX
                            mLastMoveY = curY
                        }
                    } else {
                        // A drag starts when the squared distance from the down point passes the
                        // squared threshold, or when the horizontal distance alone reaches it;
                        // with 24 px, a move of (20, 15) gives 625 > 576.
                        if (distXYSqrt > mTouchSlopToStartDragSqrt || Math.abs(distX) >= mTouchSlopToStartDrag) {
                            mMoving = true
                            // Direction is fixed once, at the crossing: (20, 15) counts as
                            // horizontal, so the rest of that gesture is never reported as a
                            // swipe.
                            mIsVerticalScroll = Math.abs(distY) > Math.abs(distX)
                            // A drag cannot be a tap, so the pending flag is cleared and any
                            // waiting tap message is dropped.
                            mPostMsgTap = false
                            var handler: MessageHandler? = mHandler
                            handler?.removeMessages(
                                getMSG_TAP()
                            )
                        }
                    }
                }
                MotionEvent.ACTION_UP ->
                {
                    if (mMoving && mIsVerticalScroll) {
                        if (null != swipeCallback)
                            swipeCallback.onSwipeEnd(false)

                        getParent().requestDisallowInterceptTouchEvent(false)
                    } else if (mPostMsgTap) {
                        // No single-tap message follows a DOWN that already fired as a double tap.
                        if (!mPostMsgDoubleTap && isTapPending(
                                mLastDownEventCopy,
                                event
                            )
                        ) {
                            val handler: MessageHandler? = mHandler
                            if (handler != null) {
                                val msg: Message =
                                    handler.obtainMessage(
                                        getMSG_TAP(),
                                        Pair(downX, downY) as Any
                                    )

                                // The delay is the timeout minus the time since this gesture's
                                // DOWN: with a 300 ms timeout, a down at 1000 and an up at 1120,
                                // the message fires 180 ms later, which is 300 ms after the down.
                                val delayMills: Long =
                                    ViewConfiguration.getDoubleTapTimeout() - event.eventTime
                                handler.sendMessageDelayed(
                                    msg,
                                    delayMills + mLastDownEventCopy!!.eventTime
                                )
                            }
                        }

                        var lastUp: MotionEvent? = mLastUpEventCopy
                        if (lastUp != null) {
                            lastUp.recycle()
                        }
                        // The saved up is the one from which the next DOWN measures its double-tap
                        // gap.
                        mLastUpEventCopy = MotionEvent.obtain(event)
                    }
                }
            }
            return true
        }

        return super.onTouchEvent(event)
    }

    /**
     * Returns true only when the previous gesture stayed within the tap slop, the gap from its UP
     * to the new DOWN is between 40 ms and the timeout, and the two DOWN points are closer than
     * the double-tap slop; any null event gives false.
     */
    private fun isDoubleTap(
        downDown: MotionEvent?,
        upDown: MotionEvent?,
        downDowService18th: MotionEvent?
    ): Boolean {
        var f: Boolean = false
        if (downDown != null && upDown != null && downDowService18th != null) {
            if (!mConfirmedTap)
            //如果之前有滑动，先取消双击响应
                return false
            val timeDelta: Long = downDowService18th.eventTime - upDown.eventTime
            // With a 300 ms timeout, a 30 ms gap is rejected as too quick, 300 ms is accepted, and
            // 301 ms is not.
            if (timeDelta > ViewConfiguration.getDoubleTapTimeout() || timeDelta < 40) {
                return false
            }
            // Coordinates are truncated to int before squaring; with a 100 px slop, downs 60 and
            // 70 px apart give 8500 < 10000 and count as a double tap.
            val deltaX = downDown.x.toInt() - downDowService18th.x.toInt()
            val deltaY = downDown.y.toInt() - downDowService18th.y.toInt()
            return deltaX * deltaX + deltaY * deltaY < mDoubleTapSlopSqrt
        }
        return f
    }

    /**
     * True when both events exist and mPostMsgTap is set; onTouchEvent calls it only while
     * mPostMsgTap is true, so there it checks that a down copy exists.
     */
    private fun isTapPending(
        downDown: MotionEvent?,
        upDown: MotionEvent?
    ): Boolean {
        var f: Boolean = false
        if (downDown != null && upDown != null) {
            if (mPostMsgTap) {
                return true
            }
            return f
        }
        return f
    }

    /**
     * Calls showDiggAt at the event's position and then the listener's onPress; a null event does
     * nothing.
     */
    private fun triggerDig(me: MotionEvent?) {
        if (me != null) {
            var x: Float = me.x
            val y: Float = me.y
            showDiggAt(x, y)
            if (null != mDiggListener) {
                mDiggListener?.onPress()
            }
        }
    }

    /**
     * A tap message calls the listener's onDoubleTap and drops pending auto-clean messages, an
     * auto-clean message only removes further auto-clean messages, and null or other what codes
     * are ignored.
     */
    override fun handleMsg(msg: Message?) {
        var what: Int? = msg?.what
        if (what == null || what != getMSG_TAP()) {
            if (what != null && what == getMSG_AUTO_CLEAN()) {
                var handler: MessageHandler? = mHandler
                if (handler != null) {
                    handler.removeMessages(
                        getMSG_AUTO_CLEAN()
                    )
                }
            }
        } else {
            mDiggListener?.onDoubleTap()
            val handler: MessageHandler? = mHandler
            handler?.removeMessages(getMSG_AUTO_CLEAN())
        }
    }


    /**
     * Replaces the single listener; without one, double taps still call showDiggAt but no callback
     * runs.
     */
    fun setOnDiggListener(diggListener: DiggListener) {
        mDiggListener = diggListener
    }

    /**
     * onPress is called from triggerDig on a detected double tap, and onDoubleTap from handleMsg
     * when a lone tap's delayed message fires.
     */
    interface DiggListener {
        fun onPress()

        fun onDoubleTap()
    }
}
