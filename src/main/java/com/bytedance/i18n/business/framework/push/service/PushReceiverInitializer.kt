package com.bytedance.i18n.business.framework.push.service

/**
 * Registers the receivers that push needs at run time (screen on and off).
 */
interface PushReceiverInitializer {
    fun register()
}
