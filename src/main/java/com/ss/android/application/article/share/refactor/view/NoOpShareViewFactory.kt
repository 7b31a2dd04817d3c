/*
 * Factory that ignores the context and all three strategies and returns a new NoOpShareDialog,
 * whose inherited showDialog suspends without ever resuming.
 */
package com.ss.android.application.article.share.refactor.view

import android.content.Context
import com.ss.android.application.article.share.refactor.strategy.IShareStrategy

class NoOpShareViewFactory : ShareViewFactory {
    override fun create(context: Context,
                        textShareStrategy: IShareStrategy,
                        videoShareStrategy: IShareStrategy,
                        cancelStrategy: IShareStrategy): ShareDialogHandler {
        return NoOpShareDialog()
    }
}
