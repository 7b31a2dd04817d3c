package com.ss.android.commons.dynamic.installer.assets

import android.content.Context
import android.content.res.AssetManager
import com.google.android.play.core.splitcompat.SplitCompat
import com.ss.android.topbuzz.tools.dynamic.base.config.log.LogConfig
import com.ss.android.topbuzz.tools.dynamic.base.log.logDebug
import java.lang.ref.WeakReference

/**
 * inject assets with a base context every time a new AssetManager is created,
 * all the other contexts (ContextWrappers) created later
 * should contain the assets loaded from the base context.
 *
 */
sealed class AssetInjector {
    /**
     * Volatile so the unlocked fast-path read sees the latest stored reference.
     */
    @Volatile
    private var assetsRef: WeakReference<AssetManager>? = null

    private val injectedAssetHashes: MutableSet<Int> = mutableSetOf()

    fun injectAssets(context: Context, assets: AssetManager) {
        val thisAssetsRef = assetsRef
        // use == instead of ===
        if (thisAssetsRef?.get() == assets) {
            return
        }
        // Checked again under the lock because another thread may have stored the same assets
        // meanwhile.
        synchronized(this) {
            val assetsRef = assetsRef
            if (assetsRef?.get() == assets) {
                return
            }

            // Stored before the hash check, so a manager already injected also takes the fast path
            // next time.
            this.assetsRef = WeakReference(assets)

            // Identity hashes can collide, so a different AssetManager with an equal hash is
            // skipped.
            val assetsHash = System.identityHashCode(assets)
            if (injectedAssetHashes.contains(assetsHash)) {
                return
            }
            SplitCompat.installActivity(context)
            injectedAssetHashes.add(assetsHash)
            if (LogConfig.enabled) {
                logDebug("tryAssetsInject context: $context; assets:$assets")
            }
        }
    }

    /**
     * Clears both caches, so the next call injects again for any AssetManager.
     */
    fun reset() {
        synchronized(this) {
            assetsRef = null
            injectedAssetHashes.clear()
        }
    }
}
