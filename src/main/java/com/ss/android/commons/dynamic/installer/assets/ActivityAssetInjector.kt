package com.ss.android.commons.dynamic.installer.assets

/**
 * inject assets with activity as base context
 *
 */
object ActivityAssetInjector : AssetInjector()
