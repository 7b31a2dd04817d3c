/*
 * Builds the user-message notification in notification_user_message_style_default. After the
 * shared content is bound, it sets an avatar with a bundled fallback and a content image with an
 * optional small logo. It also fills an optional abstract that shares a two-line budget with the
 * main text, and adds an optional video play marker, driven by styleFlags and the model.
 */
package com.ss.android.application.app.notify.style.classic

import android.content.Context
import android.graphics.BitmapFactory
import android.widget.RemoteViews
import com.bytedance.i18n.business.framework.push.service.PushImageFetcher
import com.ss.android.application.app.notify.model.PushMessageModel
import com.ss.android.article.mynews.br.R

class UserMessageStyle(
    context: Context,
    model: PushMessageModel,
    imageLoader: PushImageFetcher?
) : BaseStyledNotificationView(context, model, imageLoader) {

    override fun buildRemoteViews(): RemoteViews {
        bindCommonContent()

        // Load avatar icon
        val avatarImage = imageLoader?.let { loader ->
            loader.fetchBitmap(model.mAvatarUrl)
        } ?: BitmapFactory.decodeResource(context.resources, R.drawable.buzz_ic_user_avatar_default)
        // The default avatar is used both when there is no loader and when fetchBitmap returns
        // null; decodeResource can itself return null, in which case the avatar view is left
        // untouched.
        avatarImage?.let {
            imageBinder(R.id.avatar_icon).setImageBitmap(it)
        }

        // Load content icon
        val iconImage = imageLoader?.fetchImage(model)
        // The small logo can appear only next to a fetched content image, and then only if
        // disableSmallLogoIcon is false; with no loader or no image, both views are hidden.
        if (iconImage != null) {
            imageBinder(R.id.content_icon).show()
            imageBinder(R.id.content_icon).setImageBitmap(iconImage)
            imageBinder(R.id.small_icon_v2).setVisible(!model.disableSmallLogoIcon)
        } else {
            imageBinder(R.id.content_icon).hide()
            imageBinder(R.id.small_icon_v2).hide()
        }

        // Split two lines between the single text and the abstract (abstract gets 0 or 1, default 1)
        if (styleFlags.isAbstractVisible) {
            // Out-of-range values fall back to 1. For example, 0 gives the single text 2 lines and
            // the abstract 0, while 1 or 7 give 1 and 1. When the abstract flag is off, neither
            // line limit is changed here.
            val abstractLineNum = if (model.mAbstractLineNum in 0..1) model.mAbstractLineNum else 1
            textBinder(R.id.single_text).let {
                it.setMaxLines(2 - abstractLineNum)
            }
            textBinder(R.id.abstract_text).setMaxLines(abstractLineNum)
            textBinder(R.id.abstract_text).apply {
                setLocalizedText(model.mAbstract)
                show()
            }
        }

        // Show the cover play icon when enabled
        if (styleFlags.isVideoStyle) {
            // Nothing in this method hides the play icon, so with the flag off it keeps whatever
            // visibility the layout gives it.
            imageBinder(R.id.video_cover_play_icon).show()
        }

        return remoteViews
    }

    override val layoutId: Int
        get() = R.layout.notification_user_message_style_default
}
