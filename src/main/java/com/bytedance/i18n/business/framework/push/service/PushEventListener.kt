/*
 * Declares a single callback, onEvent, which takes no arguments and returns nothing.
 */
package com.bytedance.i18n.business.framework.push.service

interface PushEventListener {
    fun onEvent()

}
