/*
 * Contract for fetching a short URL as a Deferred. getDeferredToken delegates to
 * fetchShortUrlAsync by default, so implementers need to override only that one method.
 */
package com.ss.android.application.share.stub

import android.content.Context
import com.ss.android.application.social.impl.ShareRequestInfo
import kotlinx.coroutines.Deferred

interface ShareTokenProvider {
    suspend fun fetchShortUrlAsync(context: Context, request: ShareRequestInfo): Deferred<String?>

    suspend fun getDeferredToken(context: Context, request: ShareRequestInfo): Deferred<String?> =
        fetchShortUrlAsync(context, request)
}
