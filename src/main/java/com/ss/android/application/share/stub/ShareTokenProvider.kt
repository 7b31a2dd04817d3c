package com.ss.android.application.share.stub

import android.content.Context
import com.ss.android.application.social.impl.ShareRequestInfo
import kotlinx.coroutines.am

interface ShareTokenProvider {
    /**
     * Suspends while it works; context and request must be non-null.
     */
    suspend fun fetchShareToken(context: Context, request: ShareRequestInfo): am<String?>
}
