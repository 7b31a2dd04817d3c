package com.ss.android.article.ugc.depend

import android.content.Context
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants

/**
 * What the dynamic-feature loader reads of the ugc module's host: the app's context (from the
 * registered UgcDependencies) and the app's version.
 */
object IUgcDepends {
    /** The host itself, for callers that ask for its instance first. */
    val inst: IUgcDepends
        get() = this

    val appContext: Context
        get() = UgcDependencies.get().getContext()

    val environment: Environment
        get() = Environment

    object Environment {
        val versionCode: Int
            get() = AppConstants.APP_VERSION_CODE
    }
}
