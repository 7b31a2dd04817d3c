/*
 * Holds the current chooser-callback receiver for the whole process. unregister swallows any error
 * and still clears the reference, even when the context is null.
 */
package com.ss.i18n.android.share.system.service

import android.content.Context

object SystemShareReceiverHolder {

    var receiver: SystemShareTargetChosenReceiver? = null

    fun unregister(context: Context?) {
        try {
            if (receiver == null) {
                return
            }
            context?.applicationContext?.unregisterReceiver(receiver)
        } catch (e: Exception) {
            // ignore
        }
        receiver = null
    }
}
