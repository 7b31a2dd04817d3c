/*
 * Setters fill the fields, and start hands the work to install, on the caller's thread or on the
 * executor. install resolves the module chain, finishes at once when every module is present, and
 * otherwise picks deferredInstall or startInstall on DynamicInstaller.sGlobalManager. After
 * startInstall succeeds, a ProgressCallback from sessionCallback is given to
 * DynamicInstaller.addListener under the session id. That callback forwards each update and turns
 * a finished state into onTaskFinish.
 */
package com.ss.android.commons.dynamic.installer.requests

import android.app.Activity
import com.google.android.play.core.splitinstall.SplitInstallRequest
import com.google.android.play.core.splitinstall.SplitInstallSessionState
import com.google.android.play.core.tasks.OnFailureListener
import com.google.android.play.core.tasks.OnSuccessListener
import com.ss.android.commons.dynamic.installer.DynamicInstaller
import com.ss.android.commons.dynamic.installer.callback.InstallCallback
import com.ss.android.commons.dynamic.installer.callback.InstallStatus
import com.ss.android.commons.dynamic.installer.callback.ModuleInfo
import com.ss.android.commons.dynamic.installer.callback.ProgressListener
import com.ss.android.commons.dynamic.installer.callback.progress.ProgressCallback
import com.ss.android.commons.dynamic.installer.graph.defaultGraph
import com.ss.android.commons.dynamic.installer.model.OpResult
import com.ss.android.network.utils.NetworkUtils
import com.ss.android.topbuzz.tools.dynamic.base.util.split.state.SessionStateUtils
import java.lang.ref.WeakReference
import java.util.concurrent.Executor

/**
 * One install of a feature and the modules it depends on (the module graph's chain), as the request
 * builders set it up. start() asks Play for the modules: at once, or, when the host defers it or
 * mobile data is not allowed and the device is not on Wi-Fi, for a later install. The callback hears
 * the session's start and its end; a failed request is tried once more when autoRetry is on.
 */
class InstallRequest {
    private var extras: Map<String, Any?> = emptyMap()
    private var params: Map<String, Any?>? = null
    /**
     * start uses this only when background is true; with no executor set, the work still runs on
     * the calling thread.
     */
    private var executor: Executor? = null
    private var background = false
    /**
     * When null, install falls back to wrapInstallCallback(null), which tells only the host; a
     * callback that is set is used as it is, and the host is not told.
     */
    private var installCallback: InstallCallback? = null
    /**
     * The same fallback applies to session updates: when this is null, only the host's listener
     * hears them, through wrapProgressListener.
     */
    private var progressListener: ProgressListener? = null
    /**
     * start returns without doing anything while no feature name is set.
     */
    private var featureName: String? = null
    private var installMode = 0
    private var activityRequest = false
    private var autoStart = false
    /**
     * False defers the install whenever the device is not on Wi-Fi, whatever the deferral rule
     * answers.
     */
    private var allowMobile = true
    /**
     * When null, the host's sBuildContext answers shouldDefer in its place.
     */
    private var installInfo: ModuleInfo? = null
    private var installStatus: InstallStatus? = null
    private var activityRef: WeakReference<Activity>? = null
    private var flags = 0
    /**
     * This is not a count: turning it on gives install exactly one retry of a failed startInstall.
     */
    private var autoRetry = false
    private var silent = false
    private var hidden = false
    private var priority = 0

    fun setExtras(extras: Map<String, Any?>) { this.extras = extras }
    fun setParams(params: Map<String, Any?>?) { this.params = params }
    fun setExecutor(executor: Executor) { this.executor = executor }
    fun setBackground(background: Boolean) { this.background = background }
    fun setInstallCallback(callback: InstallCallback) { installCallback = callback }
    fun setProgressListener(listener: ProgressListener) { progressListener = listener }
    fun setFeatureName(name: String) { featureName = name }
    fun setInstallMode(mode: Int) { installMode = mode }
    fun setActivityRequest(activityRequest: Boolean) { this.activityRequest = activityRequest }
    fun setAutoStart(autoStart: Boolean) { this.autoStart = autoStart }
    fun setAllowMobile(allowMobile: Boolean) { this.allowMobile = allowMobile }
    fun setInstallInfo(info: ModuleInfo) { installInfo = info }
    fun setInstallStatus(status: InstallStatus?) { installStatus = status }
    fun setActivityRef(ref: WeakReference<Activity>?) { activityRef = ref }
    fun setFlags(flags: Int) { this.flags = flags }
    fun setAutoRetry(autoRetry: Boolean) { this.autoRetry = autoRetry }
    fun setSilent(silent: Boolean) { this.silent = silent }
    fun setHidden(hidden: Boolean) { this.hidden = hidden }
    fun setPriority(priority: Int) { this.priority = priority }

    /** The request's own callback and the host's, both told; the host's through its guard. */
    fun wrapInstallCallback(callback: InstallCallback?): InstallCallback {
        // The host is read when the wrapper is built; each event goes to the request's callback
        // first, then to the host.
        val host = DynamicInstaller.sBuildContext
        return object : InstallCallback {
            override fun onTaskCreate(data: OpResult) {
                callback?.onTaskCreate(data)
                host.onTaskCreate(data)
            }

            override fun onTaskFinish(data: OpResult) {
                callback?.onTaskFinish(data)
                host.onTaskFinish(data)
            }
        }
    }

    fun wrapProgressListener(listener: ProgressListener?): ProgressListener {
        val host = DynamicInstaller.sBuildContext
        return object : ProgressListener {
            override fun onProgress(state: SplitInstallSessionState) {
                listener?.onProgress(state)
                host.onProgress(state)
            }
        }
    }

    /** The request's deferral rule, else the host's. */
    fun wrapInstallInfo(info: ModuleInfo?): ModuleInfo = info ?: DynamicInstaller.sBuildContext

    fun wrapInstallStatus(status: InstallStatus?): InstallStatus? = status

    fun start() {
        val name = featureName ?: return
        val work = Runnable { install(name, if (autoRetry) 1 else 0) }
        val runner = executor
        if (background && runner != null) runner.execute(work) else work.run()
    }

    private fun install(name: String, retriesLeft: Int) {
        // The module graph's resolved chain for the feature, by name; a node without one gives
        // just the feature, e.g. "x" becomes ["x"].
        val modules = defaultGraph.getOrCreateNode(name).resolvedDependencies?.map { it.name } ?: listOf(name)
        val callback = installCallback ?: wrapInstallCallback(null)
        // There is nothing to download: the callback hears a successful finish with session id 0,
        // onTaskCreate is not called and no session starts.
        if (DynamicInstaller.areAllFeaturesInstalled(modules)) {
            callback.onTaskFinish(OpResult(modules, isSuccess = true))
            return
        }
        val onMobile = !NetworkUtils.isWifi(DynamicInstaller.sAppContext)
        // The rule is asked only when the network part is false: with allowMobile false on mobile
        // data the || is already true, so shouldDefer is skipped.
        val deferred = (!allowMobile && onMobile) ||
            (installInfo ?: wrapInstallInfo(null)).shouldDefer("install", OpResult(modules, isSuccess = false))
        val manager = DynamicInstaller.sGlobalManager
        if (deferred) {
            // A deferred install has no session and no onTaskCreate; only onTaskFinish with
            // isDeferred set reports its outcome, success or failure.
            manager.deferredInstall(modules)
                .addOnSuccessListener(OnSuccessListener<Void> {
                    callback.onTaskFinish(OpResult(modules, isSuccess = true, isDeferred = true))
                })
                .addOnFailureListener(OnFailureListener { e ->
                    callback.onTaskFinish(OpResult(modules, isSuccess = false, isDeferred = true, exception = e))
                })
            return
        }
        // All the modules go into one request, so Play answers with a single session id for the
        // whole chain.
        val builder = SplitInstallRequest.newBuilder()
        modules.forEach { builder.addModule(it) }
        manager.startInstall(builder.build())
            .addOnSuccessListener(OnSuccessListener<Int> { sessionId ->
                DynamicInstaller.addListener(sessionId, sessionCallback(name, modules, sessionId, callback))
                // The session listener is added under the id before onTaskCreate reports that id.
                callback.onTaskCreate(OpResult(modules, isSuccess = true, sessionId = sessionId))
            })
            .addOnFailureListener(OnFailureListener { e ->
                if (retriesLeft > 0) {
                    // The retry reruns install from the top, so it checks the installed modules,
                    // the network and the deferral rule again, and may finish or defer instead of
                    // starting.
                    install(name, retriesLeft - 1)
                } else {
                    // The failure result has session id 0 and carries Play's exception; no session
                    // listener was added.
                    callback.onTaskFinish(OpResult(modules, isSuccess = false, exception = e))
                }
            })
    }

    /**
     * One listener per started session; it captures the callback that install chose, so the finish
     * goes to the same receiver as onTaskCreate.
     */
    private fun sessionCallback(name: String, modules: List<String>, sessionId: Int, callback: InstallCallback) =
        object : ProgressCallback {
            override fun featureName(): String = name

            override fun onStateUpdate(status: SplitInstallSessionState?) {
                // Null states are dropped without reaching any listener.
                status ?: return
                (progressListener ?: wrapProgressListener(null)).onProgress(status)
                // Progress is forwarded before this check, so listeners also see the final state.
                // Only status INSTALLED counts as success: status 5 succeeds, and any other
                // finished status gives isSuccess false with Play's status and error code.
                if (SessionStateUtils.isFinished(status)) {
                    callback.onTaskFinish(
                        OpResult(modules, status.status() == INSTALLED, sessionId, status.status(), status.errorCode())
                    )
                }
            }
        }

    companion object {
        /** Play's session status of an installed session. */
        private const val INSTALLED = 5
    }
}
