/*
 * Hands back a plain media's share text unchanged, wrapped in a Deferred so it fits the same
 * awaited path as template packers; it runs on the common dispatcher under the job contextJob
 * gives for the context.
 */
package com.ss.android.application.article.share.refactor.textpacker

import android.content.Context
import com.ss.android.application.article.share.refactor.content.PlainTextMedia
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.uilib.base.contextJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

class PureTextPacker : TextPacker<PlainTextMedia> {
    override fun pack(context: Context, shareInfo: PlainTextMedia): Deferred<String> {
        val scope = CoroutineScope(contextJob(context) + ThreadPools.commonDispatcher)
        return scope.async { shareInfo.shareText }
    }

    override val id: String
        get() = "pure_text_packer"
}
