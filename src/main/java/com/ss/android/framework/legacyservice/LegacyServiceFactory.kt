/*
 * Supplies the shortcut listener: a ShortcutService on Android 7.1 (API 25, N_MR1) and later, and
 * a listener that ignores every shortcut config on older versions.
 */
package com.ss.android.framework.legacyservice

import android.content.Context
import android.os.Build
import com.bytedance.i18n.business.framework.legacy.service.provider.LifecycleProvider
import com.bytedance.i18n.business.framework.legacy.service.provider.ShortcutListener

class LegacyServiceFactory : LifecycleProvider {
    override fun createListener(context: Context): ShortcutListener {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1)
            ShortcutService(context)
        else NoOpLegacyService()
    }

}
