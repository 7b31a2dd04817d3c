package com.bytedance.i18n.business.framework.legacy.service.context

import android.content.Context

/**
 * Gives the old account code the context of the screen that shows its dialog.
 */
interface LegacyContextService {
    fun attach(context: Context)
}
