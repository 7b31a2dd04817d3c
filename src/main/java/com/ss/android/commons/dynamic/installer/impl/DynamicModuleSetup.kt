package com.ss.android.commons.dynamic.installer.impl

import android.content.Context
import com.google.android.play.core.splitcompat.SplitCompat

/** Makes the modules installed so far loadable in this process. */
object DynamicModuleSetup {
    fun setup(context: Context) {
        SplitCompat.install(context)
    }
}
