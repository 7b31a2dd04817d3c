package com.ss.android.commentcore.compose.model

/**
 * What the user wrote in the comment box: its text and the pictures picked for it.
 */
data class ComposeContent(
    val text: String,
    val imagePaths: List<String> = emptyList()
)
