/*
 * Declares how alerts are built from message, button text, listeners, icon, and cancel settings.
 * It also declares how a caller checks whether an icon type is supported. The nested default
 * builds an alert that does nothing and reports no icon type as supported.
 */
package com.ss.android.application.app.alert

import android.content.Context
import android.content.DialogInterface
import com.ss.android.application.article.dislike.ui.DislikeAdapter
import com.ss.android.framework.statistic.model.BaseDislikeOption

interface AlertFactory {
    /**
     * Returns a nullable dialog, so callers must handle null. Construction and show() are separate
     * steps, so the caller decides when to display it.
     */
    fun createAlert(
        context: Context,
        messageHtml: String?,
        positiveText: String?,
        negativeText: String?,
        singleLineText: String?,
        dismissListener: DialogInterface.OnDismissListener?,
        externalDismissListener: DialogInterface.OnDismissListener?,
        positiveListener: DialogInterface.OnClickListener?,
        negativeListener: DialogInterface.OnClickListener?,
        singleListener: DialogInterface.OnClickListener?,
        optionListener: DislikeAdapter.ItemListener<BaseDislikeOption?>?,
        iconType: Int,
        iconOverride: Int,
        cancelOnTouchOutside: Boolean,
        cancelable: Boolean,
        title: String,
        data: AlertData?
    ): AlertDialog2?

    fun isSupported(iconType: Int): Boolean

    /**
     * Fallback used when no real alert implementation is present.
     */
    class DefaultAlertFactory : AlertFactory {
        override fun createAlert(
            context: Context,
            messageHtml: String?,
            positiveText: String?,
            negativeText: String?,
            singleLineText: String?,
            dismissListener: DialogInterface.OnDismissListener?,
            externalDismissListener: DialogInterface.OnDismissListener?,
            positiveListener: DialogInterface.OnClickListener?,
            negativeListener: DialogInterface.OnClickListener?,
            singleListener: DialogInterface.OnClickListener?,
            optionListener: DislikeAdapter.ItemListener<BaseDislikeOption?>?,
            iconType: Int,
            iconOverride: Int,
            cancelOnTouchOutside: Boolean,
            cancelable: Boolean,
            title: String,
            data: AlertData?
        ): AlertDialog2? {
            // Every argument is ignored, and the returned alert uses the empty show() from
            // AlertDialog2.
            return DefaultAlert()
        }

        override fun isSupported(iconType: Int): Boolean {
            // Returning false for every type lets callers find out ahead of time that no icon type
            // can be shown.
            return false
        }

        class DefaultAlert : AlertDialog2
    }
}
