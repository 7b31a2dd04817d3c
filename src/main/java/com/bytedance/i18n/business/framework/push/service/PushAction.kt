/*
 * Declares a push action with an integer type, a way to open a URL with an optional bundle and
 * event parameters, and a handler for an incoming intent.
 */
package com.bytedance.i18n.business.framework.push.service

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ss.android.framework.statistic.helper.EventParamHelper

interface PushAction {

    fun actionType(): Int

    fun open(context: Context?, openUrl: String, data: Bundle?, params: EventParamHelper?)
    fun handleIntent(context: Context?, intent: Intent?)
}
