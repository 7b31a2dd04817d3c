/*
 * Builds a ShareDialogHandler from a Context plus the three strategies given to it: text share,
 * video share and cancel.
 */
package com.ss.android.application.article.share.refactor.view

import android.content.Context
import com.ss.android.application.article.share.refactor.strategy.IShareStrategy

interface ShareViewFactory {
    fun create(
        context: Context,
        textShareStrategy: IShareStrategy,
        videoShareStrategy: IShareStrategy,
        cancelStrategy: IShareStrategy
    ): ShareDialogHandler
}
