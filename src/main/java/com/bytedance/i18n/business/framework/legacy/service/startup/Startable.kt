/*
 * Declares a start call; the nested implementation's start does nothing.
 */
package com.bytedance.i18n.business.framework.legacy.service.startup

interface Startable {
    fun start()

    class NoOpStartable : Startable {
        override fun start() {
        }
    }
}
