package com.bytedance.i18n.business.framework.legacy.service.blinkfeed

/**
 * The behot_time range (oldest and newest) of the items a feed stream has delivered so far. Kept per
 * stream in the BlinkFeed registry, which Gson stores.
 */
open class BehotCursor(@JvmField val minBehotTime: Long, @JvmField val maxBehotTime: Long)

/** The same cursor under the name the BlinkFeed preferences and stream use. */
class FeedCursor(minBehotTime: Long, maxBehotTime: Long) : BehotCursor(minBehotTime, maxBehotTime)
