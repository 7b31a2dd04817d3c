/*
 * Derives one BzImage from an article's stored image data by parsing JSON with the shared Gson
 * instance, trying the sources in a fixed order of priority.
 */
@file:JvmName("ArticleBzImageKt")

package com.ss.android.application.article.article

import com.ss.android.buzz.BzImage
import com.ss.android.framework.image.ImageInfo
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.toJson

val Article.bzImageInfo: BzImage?
    get() {
        // Large-image JSON wins over middle-image JSON; any non-null string is handed to Gson
        // as-is, with no fallthrough to later sources.
        if (mLargeImageJson != null) {
            return GsonProvider.getGson().fromJson(mLargeImageJson, BzImage::class.java)
        }
        if (mMiddleImageJson != null) {
            return GsonProvider.getGson()
                .fromJson(mMiddleImageJson, BzImage::class.java)
        }

        // As a last resort, the first non-null list entry is serialised and re-parsed to convert
        // it into a BzImage; a null list or one with only null entries gives null.
        return mImageInfoList
            ?.firstOrNull { it != null }
            ?.let { GsonProvider.getGson().fromJson(it.toJson(), BzImage::class.java) }
    }
