package com.bytedance.i18n.business.framework.push.service

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ss.android.framework.statistic.helper.EventParamHelper

/**
 * Handles a push message that the user opened, from its intent or from its schema URL.
 */
interface PushMessageHandler {
    fun handleIntent(context: Context, intent: Intent)

    fun handleOpen(context: Context, schemaUrl: String, source: Bundle?, helper: EventParamHelper?)
}
