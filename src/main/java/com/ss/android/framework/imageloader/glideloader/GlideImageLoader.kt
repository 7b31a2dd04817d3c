package com.ss.android.framework.imageloader.glideloader

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.Request
import com.bumptech.glide.request.target.Target
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.imageloader.base.BaseImageLoader
import com.ss.android.framework.imageloader.base.ImageLoaderRequestBase
import com.ss.android.framework.imageloader.base.ImageRequestBuilder
import com.ss.android.framework.imageloader.base.source.ImageSource
import com.ss.android.framework.imageloader.base.request.ImageRequest
import com.ss.android.framework.imageloader.base.request.ImageRequestInfo
import com.ss.android.framework.imageloader.base.util.SupportChecker
import java.io.File

/**
 *  Glide image loader
 *
 */
class GlideImageLoader(requestManager: RequestManager, baseImageLoader: BaseImageLoader) :
    ImageLoaderRequestBase(baseImageLoader), ImageRequestBuilder {

    val delegate: RequestManager = requestManager

    /**
     * Bound to the main looper so clearTarget always runs its clear on the main thread, whatever
     * thread calls it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    override val isLoading: Boolean
        get() {
            super.setCancelled(true)
            return true
        }

    override val isCached: Boolean
        get() {
            super.setFinished(true)
            return true
        }

    override val isDestroyed: Boolean
        get() {
            super.setStopped(true)
            return true
        }

    override fun recycle() {
        SupportChecker.check(isCancelled2(), true, "supportPauseRequests")
        this.delegate.b()
    }

    override fun cancel() {
        SupportChecker.check(isFinished(), true, "supportResumeRequests")
        this.delegate.c()
    }

    override fun isCancelled(): Boolean {
        SupportChecker.check(isStopped(), true, "supportIsPause")
        return this.delegate.a()
    }

    override fun release(view: View) {
        this.delegate.a(view)
    }

    /**
     * Each call starts a new request with no model, passing requestOption.copy() instead of the
     * loader's own instance.
     */
    override fun asBitmap(): ImageRequest<Bitmap?> {
        return GlideImageRequest(
            model = null,
            imageLoader = this,
            requestBuilder = this.delegate.asBitmap(),
            transcodeClass = Bitmap::class.java,
            requestOption = super.requestOption.copy()
        )
    }

    override fun asFile(): ImageRequest<File?> {
        return GlideImageRequest(
            model = null,
            imageLoader = this,
            requestBuilder = this.delegate.asFile(),
            transcodeClass = File::class.java,
            requestOption = super.requestOption.copy()
        )
    }

    override fun asDrawable(): ImageRequest<Drawable?> {
        return GlideImageRequest(
            model = null,
            imageLoader = this,
            requestBuilder = this.delegate.asDrawable(),
            transcodeClass = Drawable::class.java,
            requestOption = requestOption.copy()
        )
    }

    /**
     * clear for target
     */
    fun clearTarget(imageInfo: ImageRequestInfo?) {
        // Only Target instances are cleared. Null or any other ImageRequestInfo is ignored.
        if (imageInfo is Target<*>) {
            // The clear is posted, so it runs later on the main thread, not before clearTarget
            // returns.
            mainHandler.post {
                try {
                    this.delegate.a(imageInfo)
                } catch (e: Exception) {
                    // Exceptions from the clear are reported, not rethrown, so they never escape
                    // the posted task. Nothing is reported when no errorReporter is set.
                    BaseImageLoader.errorReporter?.reportError(e)
                }
            }
        }
    }

    override fun resume(view: View) {
        // A view without this tag, or with a tag that is not a Request, gives null and the call
        // does nothing.
        val request = view.getTag(R.id.glide_custom_view_target_tag) as? Request
        // a() is called only when f() returns true.
        if (request != null && request.f()) {
            request.a()
        }
    }

    override fun pause(view: View) {
        val request = view.getTag(R.id.glide_custom_view_target_tag) as? Request
        request?.b()
    }

    /**
     * Every load overload goes through asDrawable, so it yields a Drawable request. Call asBitmap
     * or asFile first for other result types.
     */
    override fun load(url: String?): ImageRequest<Drawable?> {
        return asDrawable().load(url)
    }

    override fun loadResourceId(resourceId: Int): ImageRequest<Drawable?> {
        return asDrawable().loadResourceId(resourceId)
    }

    override fun load(file: File?): ImageRequest<Drawable?> {
        return asDrawable().load(file)
    }

    override fun load(imageSource: ImageSource?): ImageRequest<Drawable?> {
        return asDrawable().load(imageSource)
    }

    override fun load(uri: Uri?): ImageRequest<Drawable?> {
        return asDrawable().load(uri)
    }

}
