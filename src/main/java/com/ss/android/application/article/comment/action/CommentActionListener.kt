/*
 * Callback contract for a comment action, either with the dialog host and compose data or with no
 * arguments.
 */
package com.ss.android.application.article.comment.action

import com.ss.android.commentcore.compose.model.ComposeActionData

interface CommentActionListener {

    fun onActionWith(host: CommentDialogHost, actionData: ComposeActionData)

    fun onAction()
}
