package com.ss.android.application.article.dislike

import com.ss.android.application.detailcallback.TextTransformer

/**
 * Adapts the manager's replaceTokens to TextTransformer and keeps no state.
 */
class FeedActionTextParser : TextTransformer {
    override fun transform(text: String): String {
        return DislikeManager.replaceTokens(text) ?: text
    }
}
