package com.bytedance.i18n.business.framework.push.service

/**
 * The clock that push decisions read.
 */
interface PushTimeService {
    fun getCurrentTimeMillis(): Long
}
