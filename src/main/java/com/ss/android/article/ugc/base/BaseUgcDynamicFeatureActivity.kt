/*
 * Makes a flow activity usable from a dynamic feature module. SplitCompat is installed after the
 * base context is attached. The resources, the assets and the application context each pass
 * through injectAssets on every access before they are returned.
 */
package com.ss.android.article.ugc.base

import android.content.Context
import android.content.res.AssetManager
import android.content.res.Resources
import com.google.android.play.core.splitcompat.SplitCompat
import com.ss.android.commons.dynamic.installer.assets.injectAssets

open class BaseUgcDynamicFeatureActivity: BaseUgcActivity() {

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        SplitCompat.install(this)
    }

    override fun getResources(): Resources {
        injectAssets(super.getAssets())
        return super.getResources()
    }

    override fun getAssets(): AssetManager {
        injectAssets(super.getAssets())
        return super.getAssets()
    }

    override fun getApplicationContext(): Context {
        return super.getApplicationContext()
                .injectAssets()
    }
}
