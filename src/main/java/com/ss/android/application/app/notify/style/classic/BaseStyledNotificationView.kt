/*
 * Fills the part of a notification layout that every classic style shares: background, colors and
 * main text. Subclasses call bindCommonContent at the start of buildRemoteViews. They read
 * styleFlags to pick their own image and video options.
 */
package com.ss.android.application.app.notify.style.classic

import android.content.Context
import android.os.Build
import com.bytedance.i18n.business.framework.push.service.PushImageFetcher
import com.ss.android.application.app.notify.model.PushMessageModel
import com.ss.android.application.app.notify.view.BaseNotificationView
import com.ss.android.application.app.notify.view.NotificationStyleFlags
import com.ss.android.application.app.notify.devicecheck.ModelBlacklist
import com.ss.android.article.mynews.br.R

abstract class BaseStyledNotificationView(
    context: Context,
    model: PushMessageModel,
    imageLoader: PushImageFetcher? = null,
    private val largeStyle: Boolean = false
) : BaseNotificationView(context, model, imageLoader) {

    /**
     * Computed once at construction from the model and loader. It is not refreshed if the model
     * changes later.
     */
    val styleFlags = NotificationStyleFlags(model, imageLoader)

    fun bindCommonContent() {
        // The list-page background is applied to content_layout on every device that
        // ModelBlacklist does not flag.
        if (!ModelBlacklist.isBlacklisted()) {
            getViewHolder(R.id.content_layout).setBackgroundResource(R.drawable.newsbg_listpage)
        }
        // The custom branch applies only the background and text colors, and it skips the vendor
        // fixes.
        if (styleFlags.isCustomColors) {
            getViewHolder(R.id.root).setBackgroundColor(model.bgColor)
            getTextBinder(R.id.single_text).setTextColor(model.textColor)
        } else {
            // Above KITKAT_WATCH, the material background is set first. applyVendorFixes then
            // runs, so on matching vendors its transparent root background wins.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                getViewHolder(R.id.root)
                    .setBackgroundColor(context.resources.getColor(R.color.notification_material_background_color))
            }
            applyVendorFixes()
        }
        getTextBinder(R.id.single_text).apply {
            setLocalizedText(model.text)
            // A size of 0 or less keeps the layout's default text size.
            if (model.mCustomContentTextSize > 0) {
                setTextSize(model.mCustomContentTextSize.toFloat())
            }
        }
    }
}
