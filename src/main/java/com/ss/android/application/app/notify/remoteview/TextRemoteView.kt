/*
 * Sets the color, size, line limit and text of one TextView inside a shared RemoteViews.
 * setLocalizedText first passes the string through the localize call of a JsonUtils service. Each
 * call is recorded, and any throwable is reported rather than thrown.
 */
package com.ss.android.application.app.notify.remoteview

import android.widget.RemoteViews
import androidx.annotation.ColorInt
import com.bytedance.i18n.business.framework.push.service.JsonUtils
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.framework.statistic.ThrowableReporter

class TextRemoteView(viewId: Int, remoteViews: RemoteViews) : RemoteViewWrapper(viewId, remoteViews) {

    fun setTextColor(@ColorInt color: Int) {
        try {
            remoteView.setTextColor(viewId, color)
        } catch (e: Throwable) {
            ThrowableReporter.reportThrowable(e)
        }
    }

    fun setTextSize(textSize: Float) {
        try {
            // With a single float argument, TextView.setTextSize treats the value as scaled
            // pixels.
            remoteView.setFloat(viewId, "setTextSize", textSize)
        } catch (e: Throwable) {
            ThrowableReporter.reportThrowable(e)
        }
    }

    fun setMaxLines(maxLines: Int) {
        try {
            remoteView.setInt(viewId, "setMaxLines", maxLines)
        } catch (e: Throwable) {
            ThrowableReporter.reportThrowable(e)
        }
    }

    fun setText(text: String) {
        try {
            remoteView.setTextViewText(viewId, text)
        } catch (e: Throwable) {
            ThrowableReporter.reportThrowable(e)
        }
    }

    fun setLocalizedText(text: String) {
        try {
            // If the service lookup or localize throws, the text stays unchanged and only the
            // report happens.
            remoteView.setTextViewText(viewId, ServiceManager.getService(JsonUtils::class.java).localize(text))
        } catch (e: Throwable) {
            ThrowableReporter.reportThrowable(e)
        }
    }
}
