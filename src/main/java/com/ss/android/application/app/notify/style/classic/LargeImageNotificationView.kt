/*
 * Builds the expanded large-image variant of a classic notification. The common content is bound
 * first. A missing large image makes the whole view unavailable. Video models add a play icon, a
 * duration label and optionally an uncropped image.
 */
package com.ss.android.application.app.notify.style.classic

import android.content.Context
import android.widget.RemoteViews
import com.bytedance.i18n.business.framework.push.service.PushImageFetcher
import com.ss.android.application.app.notify.model.PushMessageModel
import com.ss.android.article.mynews.br.R
import com.ss.android.common.util.DurationFormatter

open class LargeImageNotificationView(
    context: Context,
    model: PushMessageModel,
    imageLoader: PushImageFetcher?
) : BaseStyledNotificationView(context, model, imageLoader, largeStyle = true) {

    override val layoutId: Int
        get() = R.layout.notification_large_style_large_image

    override fun buildRemoteViews(): RemoteViews? {
        bindCommonContent()

        val bitmap = imageLoader?.loadBitmap(model)
        // Returns null when the flag is off or the bitmap fails to load, which leaves
        // DualNotificationViews.largeView null. The common content has already been bound into
        // remoteViews by this point.
        if (styleFlags.isLargeImage && bitmap != null) {
            getImageBinder(R.id.large_image).apply {
                bitmap?.let {
                    setImageBitmap(it)
                    show()
                }
            }
            getImageBinder(R.id.icon).setImageResource(R.drawable.icon)
        } else {
            return null
        }

        if (styleFlags.isVideoStyle) {
            getImageBinder(R.id.video_cover_play_icon).show()

            // videoDuration is in seconds and is formatted by DurationFormatter; a value of 0 or
            // less leaves the label hidden.
            if (model.videoDuration > 0) {
                getTextBinder(R.id.video_cover_time_txt).apply {
                    show()
                    bitmap?.let { setText(DurationFormatter.secondsToTimer(model.videoDuration)) }
                }
            }

            // The flag already implies a video model. When set, it swaps the cropped large_image
            // for large_image_origin and shows the same bitmap there.
            if (styleFlags.isOriginScaleImage) {
                getImageBinder(R.id.large_image).hide()
                getImageBinder(R.id.large_image_origin).apply {
                    show()
                    bitmap?.let {
                        setImageBitmap(it)
                    }
                }
            }
        }
        return remoteViews
    }
}
