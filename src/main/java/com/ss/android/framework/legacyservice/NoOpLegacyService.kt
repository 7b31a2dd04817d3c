/*
 * Implements ShortcutListener by discarding every shortcut config, null included;
 * LegacyServiceFactory returns it below Android 7.1.
 */
package com.ss.android.framework.legacyservice

import com.bytedance.i18n.business.framework.legacy.service.provider.ShortcutConfig
import com.bytedance.i18n.business.framework.legacy.service.provider.ShortcutListener

class NoOpLegacyService : ShortcutListener {
    override fun onShortcuts(config: ShortcutConfig?) {
        // do nothing.
    }
}
