package com.ss.android.buzz.account

import android.content.Context
import com.bytedance.i18n.business.framework.legacy.service.context.LegacyContextService
import java.lang.ref.WeakReference

/**
 * Holds the context of the screen whose sign-in sheet is showing, for the old account code. The
 * reference is weak, so a closed screen is not kept.
 */
object LegacyContextHolder : LegacyContextService {
    private var contextRef: WeakReference<Context>? = null

    val context: Context?
        get() = contextRef?.get()

    override fun attach(context: Context) {
        contextRef = WeakReference(context)
    }
}
