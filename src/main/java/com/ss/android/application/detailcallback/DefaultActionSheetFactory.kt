/*
 * Ignores the Context it receives and returns a new NoOpDetailListener on each call.
 */
package com.ss.android.application.detailcallback

import android.content.Context

class DefaultActionSheetFactory : ActionSheetFactory {
    override fun createActionSheet(context: Context): DetailActionListener {
        return NoOpDetailListener()
    }
}
