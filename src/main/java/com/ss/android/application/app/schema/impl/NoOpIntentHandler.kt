/*
 * Implements IntentHandler by declining everything: both methods ignore their arguments and return
 * false, so a caller treats every URL and Intent as unhandled, and this class starts nothing.
 */
package com.ss.android.application.app.schema.impl

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ss.android.application.app.schema.api.IntentHandler
import com.ss.android.framework.statistic.helper.EventParamHelper

/**
 * No-op implementation
 */
class NoOpIntentHandler: IntentHandler {

    override fun handleOpenUrl(context: Context, openUrl: String, openExtras: Bundle?, newTaskIfNeed: Boolean, paramHelper: EventParamHelper?): Boolean {
        return false
    }

    override fun handleIntent(context: Context, intent: Intent): Boolean {
        return false
    }
}
