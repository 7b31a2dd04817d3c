/*
 * Provides the Glide-backed image loader. It finds cached files in the disk cache handed over by
 * the builder and hands out request builders bound to an Activity, Fragment, View or Context. Each
 * with-style call wraps Glide.with in a try and falls back to the shared NoopLoader on any
 * Throwable, so callers always get a builder, even one that does nothing. Memory clearing and
 * trimming go through the Glide instance obtained for appContext.
 */
package com.ss.android.framework.imageloader.glideloader

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.cache.SafeKeyGenerator
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.signature.ObjectKey
import com.ss.android.framework.imageloader.base.BaseImageLoader
import com.ss.android.framework.imageloader.base.ImageLoaderServiceManager
import com.ss.android.framework.imageloader.base.ImageRequestBuilder
import com.ss.android.framework.imageloader.base.model.ImageSource
import com.ss.android.framework.imageloader.base.util.ImageLoaderLogger
import com.ss.android.framework.imageloader.base.util.PathUtils
import com.ss.android.framework.imageloader.base.statistics.ImageStatistics
import java.io.File

class GlideLoader(builder: GlideLoaderBuilder) : BaseImageLoader(builder.imageLoaderOption) {
    /**
     * This is the same DiskCache instance that the builder's factory gave to Glide, so lookups
     * here see the files Glide wrote.
     */
    private val diskCache = builder.diskCache

    val statistics = ImageStatistics()

    /**
     * A local path comes back as a File without any check that it exists. Other strings are looked
     * up under a GlideUrl key, and any exception from the cache is logged and turned into null.
     */
    override fun getCacheFile(url: String?): File? {
        if (url == null) return null
        return if (PathUtils.isLocalPath(url)) File(url)
        else try {
            diskCache.get(GlideUrl(url))
        } catch (e: Exception) {
            ImageLoaderLogger.logError(TAG, "findInDisk", "", e)
            null
        }
    }

    /**
     * Looks the file up under an ObjectKey wrapping the source, so the ImageSource's equality
     * decides whether a stored entry matches.
     */
    override fun getCacheFile(url: ImageSource?): File? {
        if (url == null) return null
        return try {
            if (debugEnabled) {
                // The safe key is computed only for the debug log, to show which file name the key
                // maps to on disk.
                val fileName = SafeKeyGenerator().getSafeKey(ObjectKey(url))
                ImageLoaderLogger.log(TAG, "findInDisk", "url is :$url,file name is $fileName")
            }
            diskCache.get(ObjectKey(url))
        } catch (e: Exception) {
            ImageLoaderLogger.logError(TAG, "findInDisk", "", e)
            null
        }
    }

    /**
     * Glide.with can throw, for instance for a destroyed Activity. Catching Throwable turns any
     * such failure into NoopLoader, whose requests do nothing; the other with overloads follow the
     * same pattern.
     */
    override fun with(activity: Activity): ImageRequestBuilder {
        return try {
            GlideImageLoader(Glide.with(activity), this)
        } catch (t: Throwable) {
            NoopLoader
        }
    }

    override fun with(fragment: Fragment): ImageRequestBuilder {
        return try {
            GlideImageLoader(Glide.with(fragment), this)
        } catch (t: Throwable) {
            NoopLoader
        }
    }

    override fun with(fragmentActivity: FragmentActivity): ImageRequestBuilder {
        return try {
            GlideImageLoader(Glide.with(fragmentActivity), this)
        } catch (t: Throwable) {
            NoopLoader
        }
    }

    override fun with(view: View): ImageRequestBuilder {
        return try {
            GlideImageLoader(Glide.with(view), this)
        } catch (t: Throwable) {
            NoopLoader
        }
    }

    /**
     * Bound to appContext, so requests made from it follow the application's lifetime rather than
     * any screen's.
     */
    override fun getDefaultRequest(): ImageRequestBuilder {
        return try {
            GlideImageLoader(Glide.with(appContext), this)
        } catch (t: Throwable) {
            NoopLoader
        }
    }

    override fun with(context: Context): ImageRequestBuilder {
        return try {
            GlideImageLoader(Glide.with(context), this)
        } catch (t: Throwable) {
            NoopLoader
        }
    }

    override fun clearMemoryCache() {
        Glide.get(appContext).clearMemory()
    }

    /**
     * Reads the shared initialized flag of ImageLoaderServiceManager, not any state of this
     * loader.
     */
    override fun isInitialized(): Boolean = ImageLoaderServiceManager.initialized.get()

    override fun setLogLevel(level: Int) {
        Glide.get(appContext).trimMemory(level)
    }

    /**
     * Returns true on every call once setPaused(true) has run.
     */
    fun pauseAll(): Boolean {
        setPaused(true)
        return true
    }

    fun trimMemory(level: Int) {
        ImageLoaderLogger.log(TAG, "trimMemory", "level , paused ")
        Glide.get(appContext).trimMemory(level)
    }


    companion object {
        private const val TAG = "GlideLoader"

        /**
         * Set by GlideLoaderBuilder.build. Reading it before that throws
         * UninitializedPropertyAccessException, and each later build replaces it.
         */
        lateinit var INSTANCE: GlideLoader
    }
}
