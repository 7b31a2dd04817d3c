package com.bytedance.i18n.business.framework.init.service;

/**
 * The display switches of {@link AppInitConfig} under the name the video pages use.
 */
public class FeatureFlags extends AppInitConfig {
}
