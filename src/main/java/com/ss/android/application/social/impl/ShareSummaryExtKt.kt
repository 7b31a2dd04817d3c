/*
 * Resets a summary's WPlan state: skip-preview is taken from the stored share strategy, WPlan use
 * is turned off, and the WPlan uri is cleared.
 */
package com.ss.android.application.social.impl

import com.ss.android.buzz.BuzzSPModel
import com.ss.android.share.IShareSummary

fun IShareSummary.resetWPlan() {
    setSkipPreview(BuzzSPModel.multiShareStrategy.value.skipPreview)
    setUseWPlan(false)
    setWPlanUri(null)
}
