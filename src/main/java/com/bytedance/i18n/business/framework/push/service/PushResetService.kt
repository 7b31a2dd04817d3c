package com.bytedance.i18n.business.framework.push.service

/**
 * Resets push registration, so that it is done again (after a language switch).
 */
interface PushResetService {
    fun reset()
}
