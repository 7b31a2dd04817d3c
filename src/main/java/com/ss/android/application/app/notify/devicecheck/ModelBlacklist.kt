/*
 * Reports whether the running device's Build.MODEL exactly matches one of the fixed model strings
 * in the set.
 */
package com.ss.android.application.app.notify.devicecheck

import android.os.Build

object ModelBlacklist {
    private val models = HashSet<String>().apply {
        add("5042A")
        add("7055A")
    }

    fun isBlacklisted(): Boolean {
        return models.contains(Build.MODEL)
    }
}
