/*
 * Supplies the shared AppData instance as a zero-argument function so it can be passed to Kotlin
 * lazy.
 */
package com.ss.android.application.app.mainpage.tabtip

import com.ss.android.application.app.core.AppData

internal object AppDataProvider : Function0<AppData> {
    override fun invoke(): AppData {
        return AppData.inst()
    }
}
