/*
 * Builds two VideoControlListener instances, a primary and a secondary one, from the same ad time
 * window and ad source.
 */
package com.ss.android.application.article.video

import com.ss.android.application.article.ad.model.AdTimeWindow
import com.ss.android.application.article.ad.model.ad.AdSource

interface VideoControllerFactory {
    fun createPrimaryController(timeWindow: AdTimeWindow, adModel: AdSource): VideoControlListener
    fun createSecondaryController(timeWindow: AdTimeWindow, adModel: AdSource): VideoControlListener
}
