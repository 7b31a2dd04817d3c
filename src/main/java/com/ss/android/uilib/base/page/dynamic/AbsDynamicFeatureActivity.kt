/*
 * Base activity that calls SplitCompat.installActivity once its base context is attached. It runs
 * injectAssets on the asset manager each time resources or assets are requested. The application
 * context it returns has also gone through the context-level injectAssets.
 */
package com.ss.android.uilib.base.page.dynamic

import android.content.Context
import android.content.res.AssetManager
import android.content.res.Resources
import com.google.android.play.core.splitcompat.SplitCompat
import com.ss.android.commons.dynamic.installer.assets.injectAssets
import com.ss.android.uilib.base.page.AbsActivity

open class AbsDynamicFeatureActivity : AbsActivity() {

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase)
        // SplitCompat.installActivity receives this only after super has attached newBase.
        SplitCompat.installActivity(this)
    }

    override fun getResources(): Resources {
        // Injection runs on every call, not just once, so each resources request invokes
        // injectAssets again.
        injectAssets(super.getAssets())
        return super.getResources()
    }

    override fun getAssets(): AssetManager {
        val assetManager = super.getAssets()
        injectAssets(assetManager)
        // After injection, super.getAssets() is fetched a second time and that result is returned,
        // not the local variable.
        return super.getAssets()
    }

    override fun getApplicationContext(): Context {
        val context = super.getApplicationContext()
        // Callers get the application context with the split assets injected.
        return context.injectAssets()
    }
}
