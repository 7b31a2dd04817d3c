package com.ss.android.commentcore.compose.model

/**
 * An action taken in the comment box (send, reply...) with what the box held at that moment.
 */
data class ComposeActionData(
    val action: String,
    val content: ComposeContent
)
