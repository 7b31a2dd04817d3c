package com.bytedance.i18n.business.framework.legacy.service.location

/**
 * How long a location fix stays fresh, in milliseconds.
 */
interface LocationConfig {
    fun getTimestamp(): Long
}
