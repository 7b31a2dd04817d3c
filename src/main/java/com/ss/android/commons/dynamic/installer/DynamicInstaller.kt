/*
 * Singleton that installs and queries dynamic feature modules shipped as APK splits, through Play
 * Core's SplitInstallManager. initialize must run before the other methods, because it sets the
 * lateinit fields they read. It applies the caller's block to defaultGraph, stores the app
 * context, and wraps the host context in InstallerContextImpl. It then creates the manager,
 * registers the shared progress registry on it and runs DynamicModuleSetup. Installs go through
 * requests from FeatureRequestFactory, and progress is read back from the registry that the
 * manager notifies.
 */
package com.ss.android.commons.dynamic.installer

import android.content.Context
import com.google.android.play.core.splitinstall.SplitInstallManager
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory
import com.ss.android.commons.dynamic.installer.callback.progress.ProgressCallback
import com.ss.android.commons.dynamic.installer.callback.progress.ProgressListenerRegistry
import com.ss.android.commons.dynamic.installer.graph.ModuleGraph
import com.ss.android.commons.dynamic.installer.graph.defaultGraph
import com.ss.android.commons.dynamic.installer.impl.DynamicModuleSetup
import com.ss.android.commons.dynamic.installer.impl.InstallerContextImpl
import com.ss.android.commons.dynamic.installer.requests.FeatureRequestFactory
import com.ss.android.commons.dynamic.installer.requests.builder.ActivityFeatureRequest
import com.ss.android.topbuzz.tools.dynamic.base.config.log.LogConfig
import com.ss.android.topbuzz.tools.dynamic.base.log.logDebug
import org.json.JSONObject

/**
 * install dynamic modules for the host, the modules are included in APK splits
 *
 */
object DynamicInstaller {

    lateinit var sAppContext: Context
    private var context : Context? = null
    lateinit var sBuildContext: InstallerContext
    private val progressListeners = ProgressListenerRegistry()

    lateinit var sGlobalManager: SplitInstallManager

    fun setContext(newContext: Context) {
        context = newContext
    }


    @JvmStatic
    fun initialize(
        buildContext: InstallerContext,
        configBlock: ((ModuleGraph) -> Unit)
    ) {
        val start = System.currentTimeMillis()
        // Runs before the manager and DynamicModuleSetup are created, so the caller's settings are
        // already in defaultGraph, the graph that ModuleNode resolves against.
        configBlock(defaultGraph)
        sAppContext = buildContext.appContext()
        context = sAppContext
        sBuildContext = InstallerContextImpl(buildContext)
        sGlobalManager = SplitInstallManagerFactory.create(sAppContext)
        // Connects the shared registry to the manager, so addListener and getFeatureStatus work
        // with the manager's state updates.
        sGlobalManager.registerListener(progressListeners)
        DynamicModuleSetup.setup(sAppContext)
        if (LogConfig.enabled) {
            // Milliseconds from entry to this point, logged only when LogConfig.enabled is set.
            logDebug("dynamics_init", "time cost: ${System.currentTimeMillis() - start}")
        }
    }

    @JvmStatic
    fun isNotEmpty(string: String?) = !string.isNullOrEmpty()

    @JvmStatic
    fun getInstalledFeatures(): Set<String> {
        // A failed query is reported through the host context and turned into an empty set.
        // Callers then read it as nothing installed instead of receiving the exception.
        return try {
            sGlobalManager.installedModules
        } catch (e: Exception) {
            sBuildContext.logException("DynamicInstaller", Exception("getInstallFeatures Failed", e))
            null
        } ?: hashSetOf()
    }


    @JvmStatic
    fun isFeatureInstalled(featureName: String): Boolean {
        return isFeatureInList(featureName, getInstalledFeatures())
    }

    @JvmStatic
    fun isFeatureInList(featureName: String, curInstalled: Set<String>): Boolean {
        return curInstalled.contains(featureName)
    }

    @JvmStatic
    fun areAllFeaturesInstalled(nameList: List<String>): Boolean {
        val curInstalled = getInstalledFeatures()
        // Checks every name against one snapshot. An empty list yields true; installed {a, b} with
        // names [a, c] yields false because c is missing.
        val notReady =  nameList.any {
            !isFeatureInList(it,curInstalled)
        }
        return !notReady
    }
    

    fun addListener(feature: Int, listener: ProgressCallback) {
        // Keyed by an Int here, while getFeatureStatus looks up by name; both use the same
        // registry that the manager notifies.
        progressListeners.add(feature, listener)
    }

    fun getFeatureStatus(
        featureName: String
    ): Int? {
        return progressListeners.status(featureName)
    }

    @JvmStatic
    fun startInstall(featureName: String) {
        // Executes at once; createRequest returns the same kind of request without executing it.
        createRequest(featureName).execute()
    }

    @JvmStatic
    fun createRequest(featureName: String): ActivityFeatureRequest {
        return FeatureRequestFactory.create(featureName)
    }

    @JvmStatic
    fun reportStatistics() {
        val json = JSONObject()
        // Stores the set's toString, for example "[a, b]", as one string value.
        json.put("install_dynamic_modules", getInstalledFeatures().toString())
        sBuildContext.reportEvent("dynamics_tech_app_statistics", json)
    }

    fun setLogEnabled(enabled: Boolean) {
        // Also controls initialize's timing log.
        LogConfig.enabled = enabled
    }
}
