package com.bytedance.i18n.business.framework.push.service

/**
 * Registers the receivers that push needs at run time (screen on and off).
 */
interface PushReceiverInitializer : PushInitializer {
    fun register()

    /** Push's part of the delayed start is registering these receivers. */
    override fun init() = register()
}
