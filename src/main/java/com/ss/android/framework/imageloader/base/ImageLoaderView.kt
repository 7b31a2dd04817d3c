/*
 * Image view that gathers its load settings in one ImageOption and starts loads through a shared
 * ImageLoaderService. Configuration calls change that option and return the view, so they can be
 * chained. The load methods pass the option and the optional DrawableCallback to a request that
 * the loader builds for this view, with the view as its target. The loader is looked up once from
 * ImageLoaderServiceManager and cached for all views, and viewContext tracks when the view is
 * attached.
 */
package com.ss.android.framework.imageloader.base

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import com.ss.android.article.pagenewark.business.R
import com.ss.android.framework.imageloader.base.callback.DrawableCallback
import com.ss.android.framework.imageloader.base.model.ImageSource
import com.ss.android.framework.imageloader.base.request.ImageFormat
import com.ss.android.framework.imageloader.base.request.ImageOption
import com.ss.android.framework.imageloader.base.request.Priority
import java.io.File

open class ImageLoaderView @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyle: Int = 0) :
    AppCompatImageView(context, attr, defStyle) {

    /**
     * The [ImageOption] that determines how will the image be loaded
     */
    val _imageOption: ImageOption = ImageOption()

    /**
     * Set only through setDrawableCallback, and passed as the listener of every load.
     */
    var _drawableCallback: DrawableCallback? = null
        private set

    var startTime: Long = 0

    data class ViewContext(var resumeTime: Long = 0)

    /**
     * resumeTime holds the wall-clock time of the last attach to a window and is reset to zero on
     * detach, so zero means the view is not attached.
     */
    val viewContext = ViewContext()

    init {
        if (attr != null) {
            val array = context.obtainStyledAttributes(attr, R.styleable.ImageLoaderView, 0, 0)
            // Reads the attribute at index 0 as a Priority ordinal and falls back to NORMAL; for
            // example, 0 picks the first declared Priority, and a value past the last ordinal
            // makes values()[p] throw.
            val p = array.getInt(0, Priority.NORMAL.ordinal)
            setPriority(Priority.values()[p])

            array.recycle()
        }
    }

    /**
     * No method here resets the option, so a value set once applies to every later load from this
     * view until it is set again.
     */
    fun setPlaceholderRes(@DrawableRes placeholder: Int?): ImageLoaderView {
        _imageOption.setPlaceholderRes(placeholder)
        return this
    }


    fun setPlaceholder(placeholder: Drawable?): ImageLoaderView {
        _imageOption.setPlaceholder(placeholder)
        return this
    }

    /** Lays the set values of [option] (the corners, say) over this view's option for its next loads. */
    fun setPostprocessorFlag(option: ImageOption): ImageLoaderView {
        _imageOption.mergeFrom(option)
        return this
    }

    /** The corners and other values that [builder] sets, for this view's next loads. */
    fun setRequestBuilder(builder: com.ss.android.framework.imageloader.base.request.ImageRequestBuilder): ImageLoaderView =
        setPostprocessorFlag(builder)

    fun setSkipMemoryCache(): ImageLoaderView {
        _imageOption.setSkipMemoryCache(true)
        return this
    }

    fun setSkipDiskCache(): ImageLoaderView {
        _imageOption.setSkipDiskCache(true)
        return this
    }

    fun setDrawableCallback(callback: DrawableCallback?): ImageLoaderView {
        _drawableCallback = callback
        return this
    }

    fun setAspectRatio(ratio: Float): ImageLoaderView {
        _imageOption.setAspectRatio(ratio)
        return this
    }

    /**
     * Sets the desired image format for the image.
     */
    fun setFormat(format: ImageFormat): ImageLoaderView {
        _imageOption.setFormat(format)
        return this
    }

    fun setSource(source: ImageSource?): ImageLoaderView {
        // A non-null source with an empty urlList is ignored, which leaves the earlier source in
        // place; a null source is passed on to the option.
        if (source != null) {
            if (source.urlList.isEmpty()) return this
        }
        _imageOption.setSource(source)
        return this
    }

    /**
     * Sets the transformation parameter for the image.
     */
    fun setSize(width: Int, height: Int): ImageLoaderView {
        _imageOption.setSize(width, height)
        return this
    }

    /**
     * Removes the shown drawable first, then asks the loader to release this view's request.
     */
    fun clear() {
        setImageDrawable(null)
        releaseView()
    }

    private fun releaseView() {
        imageLoader.with(this).release(this)
    }

    fun setPriority(priority: Priority): ImageLoaderView {
        _imageOption.setPriority(priority)
        return this
    }

    val imageLoader: ImageLoaderService
        get() {
            // The first call fetches the loader from ImageLoaderServiceManager, which may run its
            // init callback, and stores it in the companion field, so afterwards every view shares
            // that one instance.
            if (sharedImageLoader == null) {
                synchronized(ImageLoaderView::javaClass) {
                    if (sharedImageLoader == null) {
                        sharedImageLoader = ImageLoaderServiceManager.getLoader()
                    }
                }
            }
            return sharedImageLoader!!
        }

    companion object {
        @JvmField
        var sharedImageLoader: ImageLoaderService? = null
    }

    /**
     * Pause and resume act on this view's request through the builder the loader returns for it.
     */
    fun pauseRequest() {
        imageLoader.with(this).pause(this)
    }

    fun resumeRequest() {
        imageLoader.with(this).resume(this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewContext.resumeTime = System.currentTimeMillis()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewContext.resumeTime = 0
    }

    fun setIgnoreCache(): ImageLoaderView {
        _imageOption.setIgnoreCache(true)
        return this
    }

    fun setNoRetry(): ImageLoaderView {
        _imageOption.setNoRetry(true)
        return this
    }

    /**
     * Start loading the image from [url]
     */
    fun loadUrl(url: String?) {
        // All four load methods work the same way: they build the request from the view's option
        // and callback and target this view. Any Throwable, including one from looking up the
        // loader, goes to errorMonitor if one is set and is otherwise dropped.
        try {
            imageLoader.with(this).load(url)
                .option(_imageOption)
                .listener(_drawableCallback)
                .into(this)
        } catch (e: Throwable) {
            BaseImageLoader.errorMonitor?.reportError(e)
        }
    }

    fun loadSource(source: ImageSource?) {
        try {
            imageLoader.with(this).load(source)
                .option(_imageOption)
                .listener(_drawableCallback)
                .into(this)
        } catch (e: Throwable) {
            BaseImageLoader.errorMonitor?.reportError(e)
        }
    }

    fun loadUri(uri: Uri?) {
        try {
            imageLoader.with(this).load(uri)
                .option(_imageOption)
                .listener(_drawableCallback)
                .into(this)
        } catch (e: Throwable) {
            BaseImageLoader.errorMonitor?.reportError(e)
        }
    }

    fun loadFile(file: File?) {
        try {
            imageLoader.with(this).load(file)
                .option(_imageOption)
                .listener(_drawableCallback)
                .into(this)
        } catch (e: Throwable) {
            BaseImageLoader.errorMonitor?.reportError(e)
        }
    }
}
