/*
 * Callbacks that a guide controller receives about guide, activity, dialog, alert and URI events.
 * Every method except onVisibilityChanged has a default, so implementers override only what they
 * need, and shouldIntercept answers false.
 */
package com.bytedance.i18n.business.guide.service

import android.app.Activity
import android.app.Dialog
import com.ss.android.application.app.alert.AlertSpec

interface GuideCallback {
    fun onVisibilityChanged(visible: Boolean)

    fun shouldIntercept() = false

    fun onGuideShow() {
    }

    fun onActivityShow(activity: Activity) {
    }

    fun onDialogShow(dialog: Dialog) {
    }

    fun onAlertShow(alertInfo: AlertSpec, activity: Activity) {
    }

    fun onUriOpen(uri: String) {
    }

    fun onActivityDismiss(activity: Activity) {
    }
}
