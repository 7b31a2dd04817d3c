/*
 * Sets the image of one ImageView inside a shared RemoteViews from a drawable resource or a
 * bitmap, reporting any throwable instead of passing it on.
 */
package com.ss.android.application.app.notify.remoteview

import android.graphics.Bitmap
import android.widget.RemoteViews
import androidx.annotation.DrawableRes
import com.ss.android.framework.statistic.ThrowableReporter

class ImageRemoteView(viewId: Int, remoteViews: RemoteViews) : RemoteViewWrapper(viewId, remoteViews) {

    fun setImageResource(@DrawableRes drawableRes: Int) {
        try {
            remoteView.setImageViewResource(viewId, drawableRes)
        } catch (e: Throwable) {
            ThrowableReporter.reportThrowable(e)
        }
    }

    fun setImageBitmap(bitmap: Bitmap) {
        try {
            // The bitmap is stored in the RemoteViews and parceled along with it.
            remoteView.setImageViewBitmap(viewId, bitmap)
        } catch (e: Throwable) {
            ThrowableReporter.reportThrowable(e)
        }
    }
}
