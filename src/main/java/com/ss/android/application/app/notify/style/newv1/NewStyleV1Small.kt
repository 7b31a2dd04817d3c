/*
 * Compact v1 notification in notification_style_new_v1_small. It builds even without an image,
 * since the parent just hides the image container.
 */
package com.ss.android.application.app.notify.style.newv1

import android.content.Context
import com.bytedance.i18n.business.framework.push.service.PushImageFetcher
import com.ss.android.application.app.notify.model.PushMessageModel
import com.ss.android.article.mynews.br.R

class NewStyleV1Small(
    context: Context,
    model: PushMessageModel,
    imageLoader: PushImageFetcher?
) : BaseNewStyle(context, model, imageLoader) {

    override fun bindTextViews() {
        // The title view is hidden for a null or empty title. No line limits are set, so both
        // texts keep the layout's own limits, and a null text becomes an empty string.
        if (model.title.isNullOrEmpty()) {
            viewHolder(R.id.title).hide()
        } else {
            viewHolder(R.id.title).show()
            textBinder(R.id.title).apply {
                setLocalizedText(model.title)
            }
        }
        textBinder(R.id.description).apply {
            setLocalizedText(model.text ?: "")
        }
    }

    override val layoutId: Int
        get() = R.layout.notification_style_new_v1_small
}
