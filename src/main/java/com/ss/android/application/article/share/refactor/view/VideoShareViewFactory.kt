/*
 * Factory whose create passes the context and the text, video and cancel strategies unchanged into
 * a new VideoShareDialogHelper, so each call gets its own handler and dialog.
 */
package com.ss.android.application.article.share.refactor.view

import android.content.Context
import com.ss.android.application.article.share.refactor.strategy.IShareStrategy

class VideoShareViewFactory : ShareViewFactory {
    override fun create(context: Context,
                        textShareStrategy: IShareStrategy,
                        videoShareStrategy: IShareStrategy,
                        cancelStrategy: IShareStrategy) : ShareDialogHandler {
        return VideoShareDialogHelper(context,
                textShareStrategy,
                videoShareStrategy,
                cancelStrategy)
    }
}
