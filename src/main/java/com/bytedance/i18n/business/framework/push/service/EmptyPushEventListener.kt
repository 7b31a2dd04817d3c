/*
 * A PushEventListener whose onEvent does nothing, usable wherever a listener is required.
 */
package com.bytedance.i18n.business.framework.push.service

class EmptyPushEventListener : PushEventListener{
    override fun onEvent() {

    }
}
