/*
 * Expanded v1 notification in notification_style_new_v1_large. It builds only when an image is
 * available and splits two text lines between title and description.
 */
package com.ss.android.application.app.notify.style.newv1

import android.content.Context
import android.widget.RemoteViews
import com.bytedance.i18n.business.framework.push.service.PushImageFetcher
import com.ss.android.application.app.notify.model.PushMessageModel
import com.ss.android.article.mynews.br.R

class NewStyleV1Large(
    context: Context,
    model: PushMessageModel,
    imageLoader: PushImageFetcher?
) : BaseNewStyle(context, model, imageLoader) {

    override fun buildRemoteViews(): RemoteViews? {
        // The image is fetched here as a check and fetched again by super.buildRemoteViews to bind
        // it; a null loader or a null image returns null instead of a view.
        return if (imageLoader?.let { it.fetchImage(model) } != null) {
            super.buildRemoteViews()
        } else {
            null
        }
    }

    override fun bindTextViews() {
        // Both branches keep a two-line total: without a title the description gets 2 lines, with
        // one the title and a 1-line description. A null text is shown as an empty string.
        if (model.title.isNullOrEmpty()) {
            viewHolder(R.id.title).hide()
            textBinder(R.id.description).apply {
                setLocalizedText(model.text ?: "")
            }
            textBinder(R.id.description).setMaxLines(2)
        } else {
            viewHolder(R.id.title).show()
            textBinder(R.id.title).apply {
                setLocalizedText(model.title)
            }
            textBinder(R.id.description).setMaxLines(1)
            textBinder(R.id.description).apply {
                setLocalizedText(model.text ?: "")
            }
        }
    }

    override val layoutId: Int
        get() = R.layout.notification_style_new_v1_large
}
