package com.ss.android.utils.memory

import android.app.Activity
import com.ss.android.utils.leak.LeakFixer

/** [LeakFixer] under the name some pages use: drops the platform's references to a destroyed page. */
object MemoryLeakFixer {
    @JvmStatic
    fun fix(activity: Activity?) {
        LeakFixer.releaseActivity(activity)
        LeakFixer.releaseContext(activity)
    }
}
