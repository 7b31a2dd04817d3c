package com.ss.android.framework.imageloader.base.source

import java.io.InputStream

/**
 * A picture whose bytes are already at hand (sent ahead with an api response), named by [uri] in
 * the cache. The stream is read once.
 */
class ImageSourceBytes(val stream: InputStream, val uri: String) {

    override fun equals(other: Any?): Boolean = other is ImageSourceBytes && uri == other.uri

    override fun hashCode(): Int = uri.hashCode()

    override fun toString(): String = uri
}
