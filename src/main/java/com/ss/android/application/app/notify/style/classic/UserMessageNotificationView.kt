/*
 * Builds an expanded notification for a user message: a large image plus the sender's avatar as
 * the icon, and video overlays when the model is a video. Like the large-image view, it yields
 * null when no large image can be shown, so the dual container then has no expanded view.
 */
package com.ss.android.application.app.notify.style.classic

import android.content.Context
import android.graphics.BitmapFactory
import android.widget.RemoteViews
import com.bytedance.i18n.business.framework.push.service.PushImageFetcher
import com.ss.android.application.app.notify.model.PushMessageModel
import com.ss.android.article.mynews.br.R
import com.ss.android.common.util.DurationFormatter

class UserMessageNotificationView(
    context: Context,
    model: PushMessageModel,
    imageLoader: PushImageFetcher?
) : BaseStyledNotificationView(context, model, imageLoader) {

    override val layoutId: Int
        get() = R.layout.notification_user_message_style_large

    override fun buildRemoteViews(): RemoteViews? {
        bindCommonContent()

        val bitmap = imageLoader?.loadBitmap(model)
        // Requires both the large-image flag and a freshly loaded bitmap; otherwise the whole view
        // is null.
        if (styleFlags.isLargeImage && bitmap != null) {
            getImageBinder(R.id.large_image).apply {
                bitmap?.let {
                    setImageBitmap(it)
                    show()
                }
            }

            // The avatar is fetched by URL. If there is no loader or it returns null, the bundled
            // default avatar is decoded instead.
            val headBitmap = imageLoader?.loadBitmapByUrl(model.mAvatarUrl)
                ?: BitmapFactory.decodeResource(
                    context.resources,
                    R.drawable.buzz_ic_user_avatar_default
                )

            // decodeResource can itself return null, and in that case the icon keeps its layout
            // default.
            headBitmap?.let {
                getImageBinder(R.id.icon).setImageBitmap(it)
            }
        } else {
            return null
        }

        if (styleFlags.isVideoStyle) {
            getImageBinder(R.id.video_cover_play_icon).show()

            // The duration is in seconds; a value of 0 or less keeps the time label hidden.
            if (model.videoDuration > 0) {
                getTextBinder(R.id.video_cover_time_txt).apply {
                    show()
                    bitmap?.let { setText(DurationFormatter.secondsToTimer(model.videoDuration)) }
                }
            }

            // Replaces the cropped image with large_image_origin, showing the same bitmap.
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
