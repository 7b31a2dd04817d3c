package com.ss.android.framework.imageloader.base

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.ss.android.framework.imageloader.base.model.ImageSource
import java.io.File

/**
 * An interface that defines the behavior of an image loader.
 */
interface ImageLoaderService {


    /**
     * An empty named companion, so that extensions can be declared on ImageLoaderService itself.
     */
    companion object Holder

    /**
     * associate a view
     */
    fun with(view: View): ImageRequestBuilder

    /**
     * The overloads differ only in what the request is bound to. ImageLoaderView always binds to
     * itself through with(view).
     */
    fun with(context: Context): ImageRequestBuilder

    fun with(activity: Activity): ImageRequestBuilder

    fun with(fragmentActivity: FragmentActivity): ImageRequestBuilder

    fun with(fragment: Fragment): ImageRequestBuilder

    fun getCacheFile(source: ImageSource?): File?

    fun getCacheFile(url: String?): File?

    fun clearMemoryCache()

    fun getDefaultRequest(): ImageRequestBuilder

    fun newRequest(): ImageRequestBuilder = getDefaultRequest()

    fun getRequestBuilder(activity: Activity): ImageRequestBuilder = with(activity)

    fun getCachedFile(url: String?): File? = getCacheFile(url)

    /** Frees the pictures that the loader holds in memory, as when the main page goes. */
    fun release() = clearMemoryCache()

    /** Whether the loader has been set up and takes requests. */
    fun isInitialized(): Boolean

    /**
     * Hands on the level of the application's onTrimMemory: the loader frees as much of its
     * memory as the level asks.
     */
    fun setLogLevel(level: Int)
}
