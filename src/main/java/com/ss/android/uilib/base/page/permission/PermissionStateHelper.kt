/*
 * Watches the owner's lifecycle and, on each resume, recomputes grant state for every registered
 * PermissionState. A listener is called only with the permissions whose state differs from its
 * stored flags, and those flags are updated in place. A name shared by several listeners is
 * checked once, through a set. The skip flag swallows exactly one resume, and all states are
 * dropped on destroy.
 */
package com.ss.android.uilib.base.page.permission

import android.content.Context
import android.util.Log
import androidx.core.content.PermissionChecker
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class PermissionStateHelper(context: Context, owner: LifecycleOwner) : DefaultLifecycleObserver {

    private var skipNextResume: Boolean = false

    /**
     * Only the application context is kept, not the passed context.
     */
    private val appContext: Context = context.applicationContext!!

    private val listeners: MutableList<PermissionState> = mutableListOf()

    init {
        owner.lifecycle.addObserver(this)
    }

    override fun onResume(owner: LifecycleOwner) {
        // Swallows exactly one onResume call, then resets.
        if (skipNextResume) {
            skipNextResume = false
            return
        }
        notifyListeners()
    }

    private fun notifyListeners(
        permissions: Array<String>? = null,
        results: IntArray? = null
    ) {
        if (listeners.isEmpty()) {
            Log.d("perm_host", "notifyListeners isEmpty")
            return
        }
        val permSet = mutableSetOf<String>()
        listeners.forEach { permSet.addAll(it.permissions) }
        val permList = permSet.toList()
        val permResultMap = mutableMapOf<String, Boolean>()
        // onResume passes no arrays, so every permission is read from its current grant state.
        // When arrays are given, a permission missing from them falls back to that check as well.
        if (permissions == null || results == null) {
            permList.forEach {
                permResultMap[it] = appContext.isPermissionGranted(it)
            }
        } else {
            permList.forEach {
                val index = permissions.indexOf(it)
                permResultMap[it] = if (index >= 0) {
                    results[index] == PermissionChecker.PERMISSION_GRANTED
                } else {
                    appContext.isPermissionGranted(it)
                }
            }
        }
        listeners.forEach { state ->
            Log.d("perm_host", "notify ${state.listener}")
            val mutableMap = mutableMapOf<String, Boolean>()
            state.permissions.forEachIndexed { index, perm ->
                val isGranted = permResultMap[perm]!!
                // For example, stored flags [true, false] against fresh results [true, true]
                // update only the second flag and report only that permission.
                if (isGranted != state.granted[index]) {
                    state.granted[index] = isGranted
                    mutableMap[perm] = isGranted
                }
            }
            if (mutableMap.isNotEmpty()) {
                // A listener with no changed permission isn't called at all.
                state.listener.onStateChanged(mutableMap)
            }
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // Clearing drops every listener reference once the owner is destroyed, so later callbacks
        // find nothing to notify.
        listeners.clear()
    }
}
