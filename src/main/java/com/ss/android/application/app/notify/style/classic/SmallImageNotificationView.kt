/*
 * Builds the collapsed notification: an icon image or the default icon, an optional tag bubble,
 * the main text and an optional abstract. The text and abstract share a line budget. Unlike the
 * large variants, it never returns null, so a missing image only changes which icon views show.
 */
package com.ss.android.application.app.notify.style.classic

import android.content.Context
import android.widget.RemoteViews
import com.bytedance.i18n.business.framework.push.service.PushImageFetcher
import com.ss.android.application.app.notify.model.PushMessageModel
import com.ss.android.article.mynews.br.R

open class SmallImageNotificationView(
    context: Context,
    model: PushMessageModel,
    imageLoader: PushImageFetcher?
) : BaseStyledNotificationView(context, model, imageLoader) {

    override val layoutId: Int
        get() = R.layout.notification_small_style_large_image

    override fun buildRemoteViews(): RemoteViews? {
        bindCommonContent()

        val bitmap = imageLoader?.loadBitmap(model)
        // With a bitmap, the image replaces the icon and the default icon layout is hidden, and
        // the small logo shows unless the model disables it. Without one, the default icon is
        // shown and both icon views are hidden.
        if (bitmap != null) {
            getImageBinder(R.id.icon).setImageBitmap(bitmap)
            getViewHolder(R.id.default_icon_layout).hide()
            getImageBinder(R.id.small_icon_v2)
                .setVisible(!model.disableSmallLogoIcon)
        } else {
            getViewHolder(R.id.default_icon_layout).show()
            getImageBinder(R.id.icon).hide()
            getViewHolder(R.id.icon_layout).hide()
        }

        // 气泡样式
        var hasBubble = false
        var bubbleText: String?
        if (model.mShowTagInfo) {
            bubbleText = model.mTagInfo
            if (!bubbleText.isNullOrBlank()) {
                hasBubble = true
                getTextBinder(R.id.notification_tag_text).apply {
                    setLocalizedText(bubbleText)
                    if (model.mTagInfoTextSize > 0) {
                        setTextSize(model.mTagInfoTextSize.toFloat())
                    }
                    // Int.MAX_VALUE means no color was set, which is the same convention
                    // NotificationStyleFlags uses for colors.
                    if (model.mTagInfoTextColor != Int.MAX_VALUE) {
                        setTextColor(model.mTagInfoTextColor)
                    }
                    show()
                }
            }
        }

        val singleTextBinder = getTextBinder(R.id.single_text)
        // This is the line budget for main text plus abstract. Without custom content it stays 2,
        // and the main text's max lines are only set if the abstract is shown.
        var maxLines = 2
        // 增加自定义对小文本样式正文的支持
        if (styleFlags.isCustomContent) {
            var customMaxLines = 2
            // Every size of 15 or less, including 0 for unset, gets 3 lines. For example, size 14
            // with no bubble gives maxLines 3, while size 18 gives 2.
            if (model.mCustomContentTextSize <= 15) {
                customMaxLines = 3
            }
            // 有气泡文本时保持两行
            if (!hasBubble) {
                maxLines = customMaxLines
            }
            singleTextBinder.setMaxLines(maxLines)
        }

        // 增加样式支持
        if (styleFlags.isAbstractVisible) {
            var abstractLineNum = model.mAbstractLineNum
            // The abstract's lines are kept within 0..maxLines-1, and any other value becomes 1.
            // With maxLines 3: a value of 2 gives text 1 line and abstract 2; a value of 5 becomes
            // 1, giving text 2 and abstract 1; a value of 0 passes and gives the abstract 0 lines.
            if (abstractLineNum < 0 || maxLines - 1 < abstractLineNum) {
                abstractLineNum = 1
            }
            singleTextBinder.setMaxLines(maxLines - abstractLineNum)
            getTextBinder(R.id.abstract_text).apply {
                setMaxLines(abstractLineNum)
                setLocalizedText(model.mAbstract)
                show()
            }
        }

        if (styleFlags.isVideoStyle) {
            getImageBinder(R.id.video_cover_play_icon).show()
        }

        return remoteViews
    }
}
