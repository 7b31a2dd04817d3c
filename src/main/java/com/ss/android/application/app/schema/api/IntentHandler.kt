/*
 * Declares how a URL string, with optional extras, new-task flag and event params, or an Intent is
 * opened, each call returning whether it was handled.
 */
package com.ss.android.application.app.schema.api

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ss.android.framework.statistic.helper.EventParamHelper

interface IntentHandler {
    fun handleOpenUrl(context: Context, openUrl: String, openExtras: Bundle?, newTaskIfNeed: Boolean, paramHelper: EventParamHelper?): Boolean

    fun handleIntent(context: Context, intent: Intent): Boolean
}
