/*
 * Declares image loader setup from a ConfigListener; the nested no-op implementation ignores the
 * listener entirely.
 */
package com.bytedance.i18n.business.framework.legacy.service.startup

import com.ss.android.framework.imageloader.base.ConfigListener

interface ImageLoaderInit {
    fun initImageLoader(imageLoaderInit: ConfigListener)

    class NoOpImageLoaderInit : ImageLoaderInit {
        override fun initImageLoader(imageLoaderInit: ConfigListener) {
        }
    }
}
