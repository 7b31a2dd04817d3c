/*
 * Turns share media into a TextFile by packing its share text asynchronously and wrapping the
 * awaited string.
 */
package com.ss.android.application.article.share.refactor.transformer

import android.content.Context
import com.ss.android.application.article.share.refactor.content.ShareMedia
import com.ss.android.application.article.share.refactor.content.TextFile
import com.ss.android.application.article.share.refactor.textpacker.packShareTextAsync

class TextShareTransformer(eventMap: MutableMap<String, Any>, causeBy: String) :
    ShareTransformer<ShareMedia, TextFile>(eventMap, causeBy) {
    override fun getName() = "text_share_transformer"

    override suspend fun transform(context: Context, content: ShareMedia): TextFile? {
        super.transform(context, content)
        // Null passes through from either step: a missing packing job or a job that yields null
        // both give a null result.
        return content.packShareTextAsync(context)?.await()?.let { TextFile(text = it) }
    }
}
