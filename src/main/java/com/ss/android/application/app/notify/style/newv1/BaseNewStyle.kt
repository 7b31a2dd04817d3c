/*
 * Provides the shared build path for the v1 notification styles. It binds the image container from
 * the loader and shows or hides a video play icon. It then calls the subclass's bindTextViews,
 * sets the app icon and a time line, and returns the base class's remoteViews. Subclasses supply
 * only the layout and the text binding.
 */
package com.ss.android.application.app.notify.style.newv1

import android.content.Context
import android.widget.RemoteViews
import com.bytedance.i18n.business.framework.push.service.PushImageFetcher
import com.ss.android.application.app.notify.model.PushMessageModel
import com.ss.android.application.app.notify.view.BaseNotificationView
import com.ss.android.article.mynews.br.R
import java.text.SimpleDateFormat
import java.util.Date

abstract class BaseNewStyle(
    context: Context,
    model: PushMessageModel,
    imageLoader: PushImageFetcher?
) : BaseNotificationView(context, model, imageLoader) {

    override fun buildRemoteViews(): RemoteViews? {

        // Load icon
        val iconImage = imageLoader?.fetchImage(model)
        // The whole container is hidden, not just the image, when there is no loader or nothing is
        // fetched.
        if (iconImage != null) {
            imageBinder(R.id.image).setImageBitmap(iconImage)
            viewHolder(R.id.imageContainer).show()
        } else {
            viewHolder(R.id.imageContainer).hide()
        }

        // Video thumb icon
        if (model.isVideo) {
            imageBinder(R.id.videoPlayIcon).setImageResource(R.drawable.ic_video_play_venus)
            viewHolder(R.id.videoPlayIcon).show()
        } else {
            viewHolder(R.id.videoPlayIcon).hide()
        }

        // Runs after the image and video parts and before the time line, so a subclass's text
        // binding sees those views already set.
        bindTextViews()

        // Load app icon
        imageBinder(R.id.appIcon).setImageResource(R.drawable.icon)
        textBinder(R.id.time).apply {
            // Shows the fixed label, a middle dot and the time, for example "Helo · 14:05".
            setText("Helo \u00b7 ${getCurrentTime()}")
        }

        return remoteViews
    }

    private fun getCurrentTime(): String {
        // Formatting uses the default locale and time zone; any exception yields an empty string,
        // leaving just "Helo · ".
        return try {
            SimpleDateFormat("HH:mm").format(Date())
        } catch (e: Exception) {
            ""
        }
    }

    abstract fun bindTextViews()
}
