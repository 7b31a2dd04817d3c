/*
 * Turns an Intent into ad slot state, looks up ads by id, and opens or handles them.
 */
package com.ss.android.application.article.ad.gateway

import android.content.Context
import android.content.Intent
import com.ss.android.application.article.ad.model.ad.AdSlotState
import com.ss.android.application.article.ad.model.ad.AdSource

interface AdIntentHandler {

    /**
     * The return type is non-null, so implementations must produce a state even for a null context
     * or intent.
     */
    fun parseIntent(context: Context?, intent: Intent?): AdSlotState

    fun findAd(adId: String?): AdSource?

    fun openAd(context: Context?, adSlot: AdSlotState?)

    fun handleIntent(context: Context?, intent: Intent?, ad: AdSource?)
}
