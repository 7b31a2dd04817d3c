package com.bytedance.i18n.business.framework.legacy.service.provider;

/**
 * Single-method observer; receives the whole ShortcutConfig, not a diff.
 */
public interface ShortcutListener {

    /**
     * Callback invoked with new shortcuts config
     */
    void onShortcuts(ShortcutConfig config);
}
