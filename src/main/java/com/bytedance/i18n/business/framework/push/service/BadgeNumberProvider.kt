package com.bytedance.i18n.business.framework.push.service

/**
 * The number shown on the app icon's badge.
 */
interface BadgeNumberProvider {
    fun getBadgeNumber(): Int
}
