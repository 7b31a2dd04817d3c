/*
 * Runs one share action from the user's tap to the hand-off to the share platform. apply() reports
 * the start and stops early if the platform is unsupported or the context is not a live activity.
 * It then asks for storage permission only when a subclass needs it. Once permission is granted, a
 * coroutine tied to the activity sends events, shows a loading dialog and builds the platform
 * model from the subclass's factory, adding an APK for WhatsApp image shares. Every outcome goes
 * through shareReporter, whose first listener closes the dialog and drops the pending back-key
 * timeout.
 */
package com.ss.android.application.article.share.refactor.strategy

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import androidx.appcompat.app.AppCompatActivity
import com.ss.android.application.app.permission.PermissionHelper
import com.ss.android.application.article.share.refactor.event.ShareEventSender
import com.ss.android.application.article.share.refactor.event.ShareTrace
import com.ss.android.application.article.share.refactor.event.ShareTraceRecorder
import com.ss.android.application.article.share.refactor.content.ApkShareContent
import com.ss.android.application.article.share.refactor.content.PollenPackageInfo
import com.ss.android.application.article.share.refactor.transformer.transform
import com.ss.android.application.social.impl.GifShareException
import com.ss.android.buzz.BuzzSPModel
import com.ss.android.buzz.event.BuzzEvents
import com.ss.android.buzz.getActivity
import com.ss.android.framework.permission.PermissionCallback
import com.ss.android.framework.statistic.ThrowableReporter
import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.share.ShareException
import com.ss.android.uilib.base.contextJob
import com.ss.android.uilib.dialog.LoadingDialogFragment
import com.ss.android.utils.app.ActivityUtils
import com.ss.i18n.share.manager.ShareManager
import com.ss.i18n.share.manager.ShareReporter
import com.ss.i18n.share.model.IPollenModel
import com.ss.i18n.share.service.PollenSharePlatform
import com.ss.i18n.share.service.ShareContext
import com.ss.i18n.share.service.ShareListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * isDirectShare is written to the factory's isMultiple and, when an APK is attached, to
 * isFromFile; causeBy is sent as the cause in the start event.
 */
abstract class BaseShareStrategy(
        // 是否直接分享,无需经客户再次确认
        val isDirectShare: Boolean,
        sourceEventMap: Map<String, Any>,
        businessShareContext: ShareContext,
        val context: Context,
        /**
         * 用户点击的渠道
         */
        final val platform: PollenSharePlatform,
        shareListeners: List<ShareListener>?,
        private val apkShareContent: ApkShareContent? = null,
        private val pollenPackageInfo: PollenPackageInfo? = null,
        private val causeBy: String = "default") : DialogInterface.OnKeyListener, IShareStrategy {

    /**
     * Used both as the trace channel and as the channel in the start event, so it must be ready
     * before the share job runs.
     */
    abstract fun getShareChannel(): String

    /**
     * 用户是否按了返回键
     */
    private var backKeyPressed = false

    /**
     * Null whenever no dialog is showing, so a second dismissal from onKey or a listener callback
     * does nothing.
     */
    private var loadingDialog: LoadingDialogFragment? = null

    /**
     * 分享loading框 dismiss操作
     */
    protected open fun dismissLoading() {
        // A failed dismissal is reported rather than thrown, so callers still go on to remove the
        // back-key timeout.
        try {
            loadingDialog?.dismissAllowingStateLoss()
        } catch (ex: Exception) {
            ThrowableReporter.reportThrowable(ex)
        }
        loadingDialog = null
    }

    /**
     * 展示分享loading框
     */
    protected open fun showLoading() {
        // The dialog is shown, and this object is registered for its keys, only when the context
        // resolves to an activity.
        loadingDialog = LoadingDialogFragment.newInstance()
        val ctx = context.getActivity()
        ctx?.let {
            (loadingDialog as LoadingDialogFragment).show(it.supportFragmentManager)
            loadingDialog?.addKeyListener(this)
        }
    }

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        // Only the key-up of back counts, so one press acts once. The job is not cancelled at
        // once; the timeout from shareTestConfig gives the share a window to launch, and any
        // listener callback removes the pending runnable first. Returning false lets the dialog's
        // own key handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.action == KeyEvent.ACTION_UP) {
            dismissLoading()
            StatisticSender.send(BuzzEvents.RdLoadingDialogCancel(eventParams))
            mainHandler.postDelayed(backKeyTimeoutRunnable,
                    BuzzSPModel.shareTestConfig.value.timeOutTime)
        }
        return false
    }

    /**
     * backKeyPressed is set before cancel() so the coroutine's catch block returns silently and
     * the cancel is reported only here.
     */
    val backKeyTimeoutRunnable = Runnable task@{
        if (shareJob?.isCancelled == true) return@task
        if (shareJob?.isActive == true) {
            backKeyPressed = true
            shareJob?.cancel()
            ShareManager.onShareCancel(Exception("user click back key when showing loading Dialog"), shareReporter)
        }
    }

    /**
     * Placed first in the listener list by init, so the loading dialog is closed and the timeout
     * removed before business listeners hear of the outcome.
     */
    private val eventListener: ShareListener = object : ShareListener {
        override fun onFail(eventMap: Map<String, Any?>, exception: Throwable, shareContext: ShareContext, model: IPollenModel?) {
            dismissLoading()
            mainHandler.removeCallbacks(backKeyTimeoutRunnable)
        }

        override fun onCancel(eventMap: Map<String, Any?>, cancelReason: Throwable, shareContext: ShareContext, model: IPollenModel?) {
            dismissLoading()
            mainHandler.removeCallbacks(backKeyTimeoutRunnable)
        }

        override fun onShareLaunch(eventMap: Map<String, Any?>, shareContext: ShareContext, pollenModel: IPollenModel, shareProxyActivity: Activity) {
            //到这里说明分享已经成功启动
            dismissLoading()
            mainHandler.removeCallbacks(backKeyTimeoutRunnable)
        }
    }
    /**
     * Posts to the main looper, so the timeout runnable runs on the UI thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private val shareListenerList = mutableListOf<ShareListener>()
    protected val eventParams = mutableMapOf<String, Any>()
    protected val shareReporter: ShareReporter = ShareReporter(eventParams, shareListenerList, businessShareContext)
    /**
     * Start is reported before any check, so every failure below is reported after a start.
     */
    override fun apply() {
        ShareManager.onShareStart(shareReporter)
        if (!ShareManager.isPlatformSupported(platform, context)) {
            ShareManager.onShareFail(Exception("not support platform:${platform.name}"), shareReporter)
            return
        }
        val ctx = context.getActivity()
        // The share needs both an activity and one that is not finishing or destroyed, because the
        // dialog and permission prompt attach to it.
        if (ctx == null || ActivityUtils.Checker.isFinishingOrDestroyed(context)) {
            ShareManager.onShareFail(Exception("context is not an valid activity"), shareReporter)
            return
        }
        requestStoragePermission(ctx, ShareStartPermissionHandler(ctx))
    }

    /**
     * Set only once permission is granted; until then the timeout runnable finds it null and does
     * nothing.
     */
    private var shareJob: Job? = null

    open fun needsStoragePermission(): Boolean = false

    open fun supportDowngrade(): Boolean = false

    private inner class ShareStartPermissionHandler(private val activity: AppCompatActivity) : PermissionCallback {

        override fun onGranted() {
            // The scope is bound to the activity's job, so the share stops with the activity.
            shareJob = CoroutineScope(contextJob(activity) + ThreadPools.fastMainDispatcher).launch {
                try {
                    coroutineScope {
                        reportShareEvents()
                        showLoading()
                        // A null factory becomes an exception, which the catch below reports as a
                        // failure.
                        val modelBuilder = getShareJob() ?: throw Exception("share model builder is null")
                        // Set before tryAppendApk because an APK flag may override it.
                        modelBuilder.isMultiple = isDirectShare
                        tryAppendApk(modelBuilder)
                        applyShareConfig(modelBuilder)
                        val model = modelBuilder.buildModel(platform) ?: throw Exception("share model transform to target platfrom fail")
                        eventParams["actual_share_content_type"] = model.shareContentType.name
                        // Cancellation can arrive during the suspending steps above; checking here
                        // keeps a cancelled share from being sent.
                        if (isActive) { //异常情况检查是否还已经被取消
                            ShareManager.share(model, context, shareReporter)
                        }
                    }
                } catch (ex: Exception) {
                    // A cancellation from the back key was already reported by the timeout
                    // runnable. Other cancellations, such as the activity's job ending, land here
                    // as a CancellationException and are reported as failures.
                    if (backKeyPressed) return@launch
                    // A ShareException with error code 2 counts as a user cancel; any other
                    // exception is a failure.
                    if (ex is ShareException && ex.errorCode == 2)
                        ShareManager.onShareCancel(ex, shareReporter)
                    else
                        ShareManager.onShareFail(ex, shareReporter)
                }
            }
        }

        override fun onPermissionDenied(deniedPermissions: MutableList<String>?) {
            ShareManager.onShareFail(Exception("permission deny"), shareReporter)
        }

    }

    private fun reportShareEvents() {
        val namedCause = causeBy
        // The trace is appended to eventParams before the event is sent, so the event carries it.
        ShareTraceRecorder.appendTrace(eventParams, ShareTrace(getShareChannel(), "default"))
        ShareEventSender.sendEvent(BuzzEvents.NamedCauseEventAlt(getShareChannel(), namedCause,
                eventParams))
    }

    private fun requestStoragePermission(ctx: Activity, callback: PermissionCallback) {
        val permissionSpec = 5
        // When the subclass needs no storage permission, or it is already held, the callback runs
        // at once.
        if (needsStoragePermission() && !PermissionHelper.hasPermissions(permissionSpec)) {
            PermissionHelper.requestPermissionsWithDialog(ctx, PermissionForwarder(callback), permissionSpec)
        } else {
            callback.onGranted()
        }
    }

    /**
     * Passes both results straight through to the wrapped callback.
     */
    private class PermissionForwarder(private val callback: PermissionCallback) : PermissionCallback {

        override fun onGranted() {
            callback.onGranted()
        }

        override fun onPermissionDenied(deniedPermissions: MutableList<String>?) {
            callback.onPermissionDenied(deniedPermissions)
        }
    }

    @Throws(GifShareException::class)
    abstract suspend fun getShareJob(): PollenModelFactory?

    private suspend fun tryAppendApk(modelFactory: PollenModelFactory) {
        // An APK is attached only for WhatsApp, only to shares that already have images, and only
        // when APK content was given.
        if (platform != PollenSharePlatform.WHATSAPP) return
        if (modelFactory.imageUris.isNullOrEmpty()) return
        if (apkShareContent == null) {
            return
        }
        val apkFile = apkShareContent.transform(context, eventParams)
        if (apkFile != null) {
            modelFactory.uri = apkFile.uri
            // With a MIME type, the caption moves to text and caption then holds the MIME type.
            apkFile.mimeType?.let {
                modelFactory.text = modelFactory.caption
                modelFactory.caption = it
            }
            modelFactory.isFromFile = isDirectShare
            // The APK's flag, when set, replaces the isMultiple value taken from isDirectShare.
            apkShareContent.flag?.let {
                modelFactory.isMultiple = it
            }
            eventParams["apk_source"] = apkShareContent.apkInjectContent.apkSource
        }
    }

    private fun applyShareConfig(modelFactory: PollenModelFactory) {
        // Null when no package info was given.
        modelFactory.messageText = pollenPackageInfo?.label
    }

    init {
        // This runs after the property initializers above, so the maps and eventListener exist.
        // The internal listener goes first, and outside listeners are added only when the list is
        // non-empty.
        eventParams.putAll(sourceEventMap)
        shareListenerList.add(eventListener)
        if (shareListeners != null && shareListeners.isNotEmpty()) {
            shareListenerList.addAll(shareListeners)
        }
    }

}
