/*
 * Builds alerts as RateDialog instances. Each createAlert argument is copied onto the matching
 * dialog property, and the dialog is returned without being shown. Icon support is delegated to
 * RateDialog.hasIcon, so isSupported and the icon arguments agree on which types are valid.
 */
package com.ss.android.application.app.alert

import android.content.Context
import android.content.DialogInterface
import com.ss.android.application.article.dislike.ui.DislikeAdapter
import com.ss.android.framework.statistic.model.BaseDislikeOption

class AlertFactoryImpl : AlertFactory {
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
    ): AlertDialog2 {
        // A new dialog is built on each call; nothing is cached between alerts.
        val dialog = RateDialog(context)
        dialog.messageHtml = messageHtml
        dialog.positiveText = positiveText
        dialog.negativeText = negativeText
        dialog.singleLineText = singleLineText
        dialog.dismissListener = dismissListener
        dialog.externalDismissListener = externalDismissListener
        dialog.positiveListener = positiveListener
        dialog.negativeListener = negativeListener
        dialog.singleListener = singleListener
        dialog.optionListener = optionListener
        dialog.iconType = iconType
        dialog.iconOverride = iconOverride
        dialog.cancelOnTouchOutside = cancelOnTouchOutside
        dialog.cancelable = cancelable
        dialog.title = title
        // All properties are set before the dialog is returned, so they are in place by the time
        // the caller calls show().
        dialog.data = data
        // The non-null return type narrows the interface's nullable result, so this factory never
        // returns null.
        return dialog
    }

    override fun isSupported(iconType: Int): Boolean {
        // Callers can check an icon type here before passing it as iconType to createAlert.
        return RateDialog.hasIcon(iconType)
    }

}
