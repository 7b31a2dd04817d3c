/*
 * Both methods hand the provider to the image package's ImageViewerUtils.wrap and return its
 * result, so they give the same result.
 */
package com.ss.android.utils.viewer

import com.ixigua.touchtileimageview.g

/** [com.ss.android.utils.image.ImageViewerUtils] under the name some callers use. */
object ImageViewerUtils {
    @JvmStatic
    fun wrap(provider: g): g = com.ss.android.utils.image.ImageViewerUtils.wrap(provider)

    @JvmStatic
    fun createImageViewer(provider: g): g = com.ss.android.utils.image.ImageViewerUtils.wrap(provider)
}
