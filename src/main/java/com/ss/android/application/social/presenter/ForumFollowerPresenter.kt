package com.ss.android.application.social.presenter

import android.content.Context
import com.ss.android.application.article.share.channel.ShareParams
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

/**
 * The link that a share text offers for getting the app (its "{appStore}" placeholder): the app's
 * page in the Play store, the same page the app's ads and store links open.
 */
class ForumFollowerPresenter {

    fun loadAppStoreLink(context: Context, @Suppress("UNUSED_PARAMETER") params: ShareParams): Deferred<String?> =
        CompletableDeferred(STORE_PAGE + context.packageName)

    companion object {
        private const val STORE_PAGE = "https://play.google.com/store/apps/details?id="
    }
}
