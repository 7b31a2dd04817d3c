package com.ss.android.commons.dynamic.installer.assets

/**
 * inject assets with Application as base context
 *
 */
object ApplicationAssetInjector : AssetInjector()
