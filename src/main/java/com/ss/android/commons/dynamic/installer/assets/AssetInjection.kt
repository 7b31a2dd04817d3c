package com.ss.android.commons.dynamic.installer.assets

import android.app.Activity
import android.content.Context
import android.content.res.AssetManager

/**
 * extension method to inject assets from the topmost activity to the context
 *
 */
inline fun Context.injectAssets(
    assets: AssetManager = this.assets
): Context {
    // Activities and other contexts use separate injectors, each caching its own last
    // AssetManager.
    if (this is Activity) {
        ActivityAssetInjector.injectAssets(this, assets)
    } else {
        ApplicationAssetInjector.injectAssets(this, assets)
    }
    return this
}
