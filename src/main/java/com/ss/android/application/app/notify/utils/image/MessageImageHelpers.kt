/*
 * Fetches every non-empty image url of a push message at the same time, then hands the results to
 * the callback on the main dispatcher. show starts a coroutine on the common pool. getBitmap
 * starts one async per url, which wraps the callback-based image loader in a suspended
 * continuation. show awaits the results in list order and caches each PushImageResult in a new
 * PushImageFetcher. A failed load still yields a result, with a null bitmap and an exception, so
 * one failure does not stop the others.
 */
package com.ss.android.application.app.notify.utils.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bytedance.i18n.business.framework.push.service.PushImageCallback
import com.bytedance.i18n.business.framework.push.service.PushImageFetcher
import com.bytedance.i18n.business.framework.push.service.PushImageResult
import com.bytedance.i18n.business.framework.push.service.PushNotifyShower
import com.ss.android.application.app.notify.model.PushMessageModel
import com.ss.android.framework.imageloader.base.ImageLoaderServiceManager
import com.ss.android.framework.imageloader.base.listener.ImageLoadListener
import com.ss.android.framework.imageloader.base.request.ImageRequestInfo
import com.ss.android.network.threadpool.ThreadPools
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Loads all image urls of the message in parallel and passes the results to the task context.
 */
class MessageImageHelpers : PushNotifyShower {
    override fun show(context: Context, model: PushMessageModel, taskContext: PushImageCallback) {
        CoroutineScope(ThreadPools.getCommonDispatcher()).launch {
            val pool = PushImageFetcher()
            // Null or empty urls are dropped. A null list starts no loads, and onImageFetched
            // still runs with an empty fetcher.
            val deferrreds = taskContext.getImageUrls(model).orEmpty()
                    .filter { !it.isNullOrEmpty() }
                    .map { it as String }
                    .map {
                        getBitmap(context, it)
                    }
            // All asyncs start before the first await, so the loads run in parallel even though
            // they are awaited one by one.
            deferrreds.map {
                pool.cache(it.await())
            }
            withContext(ThreadPools.getFastMainDispatcher()) {
                taskContext.onImageFetched(pool)
            }
        }
    }
}

suspend fun CoroutineScope.getBitmap(context: Context, url: String): Deferred<PushImageResult> {
    // Each async is a child of the coroutine launched in show and starts the loader on the main
    // dispatcher.
    return async(ThreadPools.getFastMainDispatcher()) {
        suspendCoroutine { cont ->
            ImageLoaderServiceManager.getInstance()
                .with(context)
                .asBitmap()
                .load(url)
                .listener(object : ImageLoadListener<Bitmap> {
                    private var called = false // Guards against resuming the continuation twice

                    override fun onLoadStarted(placeholder: Drawable?) {
                        super.onLoadStarted(placeholder)
                    }

                    override fun onResourceReady(
                        resource: Bitmap,
                        firstResource: Boolean,
                        requestInfo: ImageRequestInfo?
                    ) {
                        // Only the first callback resumes the continuation, because resuming it a
                        // second time throws IllegalStateException.
                        if (!called) {
                            cont.resume(PushImageResult(url, resource))
                        }
                        called = true
                    }

                    override fun onLoadFailed(
                        firstResource: Boolean,
                        requestInfo: ImageRequestInfo?
                    ) {
                        if (!called) {
                            cont.resume(PushImageResult(url, null, Exception("onLoadFailed")))
                        }
                        called = true
                    }
                })
                .execute()
        }
    }
}
