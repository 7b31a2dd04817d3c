package com.bytedance.i18n.business.guide.service

/**
 * Clears the guides' state when the main page goes away.
 */
interface GuideManagerService {
    fun reset()
}
