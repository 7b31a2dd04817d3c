/*
 * Caches the comment feature switch from AppData on first use and returns that cached value
 * afterward.
 */
package com.ss.android.application.article.comment

import com.ss.android.application.app.core.AppData

object CommentFeatureToggle {

    private var enabled = AppData.getInstance().commentFeatureEnabled

    @JvmStatic
    fun isEnabled(): Boolean {
        return enabled
    }
}
