/*
 * AdIntentHandler that parses nothing, finds nothing and opens nothing.
 */
package com.ss.android.application.article.ad.gateway.impl

import android.content.Context
import android.content.Intent
import com.ss.android.application.article.ad.gateway.AdIntentHandler
import com.ss.android.application.article.ad.model.ad.AdSlotState
import com.ss.android.application.article.ad.model.ad.AdSource

class NoOpAdIntentHandler : AdIntentHandler {
    override fun parseIntent(context: Context?, intent: Intent?): AdSlotState {
        // A fresh default AdSlotState on each call, meeting the non-null return without reading
        // the intent.
        return AdSlotState()
    }

    override fun findAd(adId: String?): AdSource? {
        // Any id, including null, yields no ad.
        return null
    }

    override fun openAd(context: Context?, adSlot: AdSlotState?) {
    }

    override fun handleIntent(context: Context?, intent: Intent?, ad: AdSource?) {
    }
}
