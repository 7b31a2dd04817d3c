/*
 * Every shortcut writes into the one option that the subclass passed in. Subclasses supply load,
 * listener and the targets, and read the collected values back through getOption.
 */
package com.ss.android.framework.imageloader.base.request

import android.graphics.drawable.Drawable

/**
 * The part of a load that only sets its option.
 */
abstract class ImageRequestBase<T>(private val imageOption: ImageOption) : ImageRequest<T> {

    /**
     * This returns the live instance, not a copy, so changes made through it affect this load.
     */
    fun getOption(): ImageOption = imageOption

    /**
     * Merges in place. A null option changes nothing, and a value set later overwrites one set
     * earlier.
     */
    override fun option(option: ImageOption?): ImageRequest<T> {
        option?.let { imageOption.mergeFrom(it) }
        return this
    }

    override fun placeholder(resId: Int): ImageRequest<T> {
        imageOption.setPlaceholderRes(resId)
        return this
    }

    override fun placeholder(drawable: Drawable?): ImageRequest<T> {
        imageOption.setPlaceholder(drawable)
        return this
    }

    override fun error(resId: Int): ImageRequest<T> {
        imageOption.setErrorRes(resId)
        return this
    }

    override fun centerCrop(): ImageRequest<T> {
        imageOption.setCenterCrop(true)
        return this
    }

    override fun resize(width: Int, height: Int): ImageRequest<T> {
        imageOption.setSize(width, height)
        return this
    }

    override fun skipMemoryCache(): ImageRequest<T> {
        imageOption.setSkipMemoryCache(true)
        return this
    }
}
