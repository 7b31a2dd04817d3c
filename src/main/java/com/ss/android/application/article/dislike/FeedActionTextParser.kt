package com.ss.android.application.article.dislike

import com.ss.android.application.detailcallback.TextTransformer

/**
 * Adapts the helper's parseFeedActionText to TextTransformer and keeps no state.
 */
class FeedActionTextParser : TextTransformer {
    override fun transform(text: String): String {
        return DislikeDialogHelper.parseFeedActionText(text)
    }
}
