package com.ss.android.application.article.dislike

import com.ss.android.application.detailcallback.ActionMenu
import com.ss.android.application.detailcallback.ActionMenuFactory

/**
 * Adapts DislikeManager to ActionMenuFactory and keeps no state of its own.
 */
class DislikeDialogProvider : ActionMenuFactory {
    override fun createActionMenu(): ActionMenu {
        return DislikeManager.getInstance()
    }
}
