package com.ss.android.commons.dynamic.installer.ops.utils.context

import android.app.Activity

object ContextUtils {
    /** A window can be shown over the operation's context: it is an Activity that is still open. */
    fun isShowAllowed(dfContext: DfContext): Boolean {
        val activity = dfContext.context() as? Activity ?: return false
        return !activity.isFinishing && !activity.isDestroyed
    }
}
