/*
 * One factory method that builds a ShortcutListener from a Context.
 */
package com.bytedance.i18n.business.framework.legacy.service.provider

import android.content.Context

interface LifecycleProvider {
    fun createListener(context: Context): ShortcutListener
}
