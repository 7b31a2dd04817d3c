package com.ss.android.framework.imageloader.base.model

/**
 * A picture that several urls serve: mirrors of one picture, tried in turn until one answers. The
 * uri names the picture; when it is set it alone makes the cache key, so all mirrors share one
 * cached file. [extra] travels with the picture for whoever asked for it.
 */
class ImageSource @JvmOverloads constructor(
    val urlList: List<String>,
    val uri: String? = null,
    val extra: String? = null
) {
    private val key: String
        get() = if (!uri.isNullOrEmpty()) uri else urlList.joinToString(",")

    override fun equals(other: Any?): Boolean = other is ImageSource && key == other.key

    override fun hashCode(): Int = key.hashCode()

    override fun toString(): String = key
}
