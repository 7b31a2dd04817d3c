package com.ss.android.article.ugc.upload

import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants

/**
 * Debug switch of the uploader: on in debug builds, where the upload steps are logged and a task
 * of an unknown kind fails loudly.
 */
object UploadDebugConfig {
    val isEnabled: Boolean
        get() = AppConstants.IS_DEBUG
}
