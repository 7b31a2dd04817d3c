package com.ss.android.utils.image

import android.view.View
import com.ixigua.touchtileimageview.g
import com.ss.android.utils.ErrorReporter

/**
 * Hands the image viewer a view provider whose look-ups never throw: a provider that fails for an
 * index (e.g. one of another type, or a view that is gone) gives no view, and the viewer then opens
 * and closes without its transition.
 */
object ImageViewerUtils {
    @JvmStatic
    fun wrap(provider: g): g = SafeViewProvider(provider)

    @JvmStatic
    fun create(provider: g): g = wrap(provider)

    private class SafeViewProvider(private val provider: g) : g() {
        override fun c(index: Any?): View? = try {
            provider.c(index)
        } catch (e: RuntimeException) {
            ErrorReporter.logError(e)
            null
        }
    }
}
