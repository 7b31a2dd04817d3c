/*
 * Accepts a preload header only when both stream and images are non-null; a null header fails.
 */
package com.ss.android.framework.retrofit.utils

import com.ss.android.framework.retrofit.preload.PreloadInfo

object PreloadValidator {
    @JvmStatic
    fun isValid(headerPreload: PreloadInfo?): Boolean {
        return headerPreload?.stream != null && headerPreload.images != null
    }
}
