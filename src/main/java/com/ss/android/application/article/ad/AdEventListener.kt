/*
 * Callbacks for an ad's progress, display, redirect, dismissal, errors, tracking and clicks, plus
 * a GET-request hook; every method has an empty default body, so implementers override only what
 * they need, and Noop overrides none.
 */
package com.ss.android.application.article.ad

import com.ss.android.application.article.ad.model.ad.AdSource

interface AdEventListener {
    fun sendGetHttpRequest(url: String?, debugInfo: String? = null) {}

    fun onAdProgress(adSource: AdSource?, playedSeconds: Int, totalSeconds: Long) {}

    fun onAdShown(adSource: AdSource?, duration: Long) {}

    fun onAdRedirect(adSource: AdSource?, url: String?) {}

    fun onAdDismissed(adSource: AdSource?, feedbackTime: Long) {}

    fun onAdError(adSource: AdSource?, errorCode: String?, url: String?) {}

    fun onAdTracked(adSource: AdSource?, logLabel: String?, clickidString: String?) {}

    fun onAdClicked(adSource: AdSource?, logLabel: String?) {}

    class Noop : AdEventListener
}
