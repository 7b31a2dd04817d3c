package com.bytedance.i18n.business.framework.push.service

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ss.android.framework.statistic.helper.EventParamHelper

/**
 * Reports the clicks on push surfaces and counts the badge.
 */
interface NotifyEventReporter : PushMessageHandler, BadgeNumberProvider {
    /** A click on a push surface, described by the intent's extras. */
    fun onReceive(context: Context, intent: Intent)

    fun getBadgeCount(): Int

    fun onSchemaOpen(context: Context, schemaUrl: String, netExtra: Bundle?, paramHelper: EventParamHelper?)

    override fun handleIntent(context: Context, intent: Intent) = onReceive(context, intent)

    override fun handleOpen(context: Context, schemaUrl: String, source: Bundle?, helper: EventParamHelper?) =
        onSchemaOpen(context, schemaUrl, source, helper)

    override fun getBadgeNumber(): Int = getBadgeCount()
}
