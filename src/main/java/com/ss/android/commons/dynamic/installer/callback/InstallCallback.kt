package com.ss.android.commons.dynamic.installer.callback

import com.ss.android.commons.dynamic.installer.model.OpResult

/** Told when an install operation starts (its session is created) and when it ends. */
interface InstallCallback {
    fun onTaskCreate(data: OpResult)

    fun onTaskFinish(data: OpResult)
}
