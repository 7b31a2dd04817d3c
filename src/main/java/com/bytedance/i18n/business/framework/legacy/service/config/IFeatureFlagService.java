package com.bytedance.i18n.business.framework.legacy.service.config;

/**
 * Whether this build honours the values that the debug settings store.
 */
public interface IFeatureFlagService {
    boolean isEnabled();
}
