/*
 * Fills a share text template off the calling thread. pack reads the media's format text and
 * starts an app store link lookup when the text holds {appStore} and share info exists. It also
 * starts a short URL fetch when the text holds {landingPage} and a target exists. Both lookups
 * start before either is awaited, so they overlap, and each result replaces its placeholder.
 */
package com.ss.android.application.article.share.refactor.textpacker

import android.content.Context
import com.ss.android.application.article.share.refactor.content.ShareTextMedia
import com.ss.android.application.social.presenter.ForumFollowerPresenter
import com.ss.android.application.social.impl.ShortUrlPool
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.uilib.base.contextJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

class CommonTextPacker : TextPacker<ShareTextMedia> {
    override fun pack(context: Context, shareInfo: ShareTextMedia): Deferred<String> {
        val scope = CoroutineScope(context.contextJob() + ThreadPools.commonDispatcher)
        return scope.async {
            val parcelable = shareInfo.shareInfo
            val startUrl = shareInfo.target
            var text = shareInfo.formatShareText
            val appDesc = if (text.contains("{appStore}") && parcelable != null) {
                ForumFollowerPresenter().loadAppStoreLink(context, parcelable)
            } else {
                null
            }
            val shortLink = if (text.contains("{landingPage}") && startUrl != null) {
                ShortUrlPool.fetchShortUrlAsync(context, startUrl)
            } else {
                null
            }

            // A placeholder stays as is when its lookup wasn't started or gave null, e.g. "Try
            // {appStore}" with no share info comes back unchanged.
            appDesc?.await()?.also { text = text.replace("{appStore}", it) }
            shortLink?.await()?.also { text = text.replace("{landingPage}", it) }
            return@async text
        }
    }

    override val id: String
        get() = ID

    companion object {
        /**
         * packShareTextAsync looks up this id for ShareTextMedia.
         */
        const val ID = "common_text_packer"
    }
}
