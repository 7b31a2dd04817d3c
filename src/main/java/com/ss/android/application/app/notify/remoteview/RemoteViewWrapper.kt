/*
 * Records visibility and background changes for one child view, picked out by viewId, in a
 * RemoteViews that several wrappers can share, each with its own id. Nothing reaches the real view
 * until that RemoteViews is applied.
 */
package com.ss.android.application.app.notify.remoteview

import android.view.View
import android.widget.RemoteViews
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import com.ss.android.framework.statistic.ThrowableReporter

/**
 * Encapsulates one view of a RemoteViews for easier maintenance.
 *
 * Every call to the remote views api catches any Throwable and reports it.
 */
open class RemoteViewWrapper(
    val viewId: Int,
    val remoteView: RemoteViews
) {

    fun show() = setVisibility(View.VISIBLE)

    /**
     * GONE frees the view's layout space rather than only hiding it.
     */
    fun hide() = setVisibility(View.GONE)

    fun setVisibility(visibility: Int) {
        try {
            remoteView.setViewVisibility(viewId, visibility)
        } catch (e: Throwable) {
            ThrowableReporter.reportThrowable(e)
        }
    }

    fun setVisible(visible: Boolean) {
        setVisibility(if (visible) View.VISIBLE else View.GONE)
    }

    fun setBackgroundColor(@ColorInt color: Int) {
        try {
            // The named setter is looked up on the real view when the RemoteViews is applied, so a
            // failure there may surface at apply time rather than here.
            remoteView.setInt(viewId, "setBackgroundColor", color)
        } catch (e: Throwable) {
            ThrowableReporter.reportThrowable(e)
        }
    }

    fun setBackgroundResource(@DrawableRes resrouceId: Int) {
        try {
            remoteView.setInt(viewId, "setBackgroundResource", resrouceId)
        } catch (e: Throwable) {
            ThrowableReporter.reportThrowable(e)
        }
    }
}
