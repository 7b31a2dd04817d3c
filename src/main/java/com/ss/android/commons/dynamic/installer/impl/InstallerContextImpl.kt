package com.ss.android.commons.dynamic.installer.impl

import com.ss.android.commons.dynamic.installer.InstallerContext
import com.ss.android.commons.dynamic.installer.model.OpResult

/**
 * The host's context as the installer uses it: a host callback that throws is logged through the
 * host and does not break the install that called it.
 */
class InstallerContextImpl(private val host: InstallerContext) : InstallerContext by host {

    override fun onTaskCreate(data: OpResult) = guarded("onTaskCreate") { host.onTaskCreate(data) }

    override fun onTaskFinish(data: OpResult) = guarded("onTaskFinish") { host.onTaskFinish(data) }

    private inline fun guarded(name: String, block: () -> Unit) {
        try {
            block()
        } catch (e: Exception) {
            host.logException("DynamicInstaller", Exception("host $name failed", e))
        }
    }
}
