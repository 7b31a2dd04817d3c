/*
 * Wraps the base pager's touch handling so that an IllegalArgumentException from either touch
 * callback is swallowed and the event is treated as unhandled (false). Both overrides share one
 * flag, so only the first failure from either of them is sent to ErrorReporter.
 */
package com.ss.android.uilib.viewpager

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.ss.android.uilib.base.SSViewPager
import com.ss.android.uilib.base.layoutIdTrace
import com.ss.android.utils.ErrorReporter

class ViewPagerFixed(context: Context, attrs: AttributeSet?) : SSViewPager(context, attrs) {
    // Only the first failure is reported
    private var errorReported = true

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return try {
            super.onTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            // The flag stays true until the first report, so any later failure returns false
            // without logging.
            if (errorReported) {
                errorReported = false
                ErrorReporter.logError(Exception(layoutIdTrace(resources)))
            }
            false
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        try {
            return super.onInterceptTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            if (errorReported) {
                errorReported = false
                ErrorReporter.logError(RuntimeException(layoutIdTrace(resources), e))
            }
            return false
        }

    }
}
