/*
 * Contract for share text builders: id names an implementation for lookup, and pack yields the
 * text asynchronously.
 */
package com.ss.android.application.article.share.refactor.textpacker

import android.content.Context
import com.ss.android.application.article.share.refactor.content.ShareMedia
import kotlinx.coroutines.Deferred

interface TextPacker<T : ShareMedia> {
    val id: String
    fun pack(context: Context, shareInfo: T): Deferred<String>

    companion object DEFAULT
}
