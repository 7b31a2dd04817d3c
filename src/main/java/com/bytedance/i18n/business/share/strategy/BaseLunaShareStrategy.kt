/*
 * Runs one share attempt for a single platform. apply checks that the platform is supported and
 * the context is a usable activity, and asks for storage permission only when the subclass needs
 * it. Once granted, a coroutine reports the strategy event, shows a loading dialog, builds the
 * model from the subclass's builder and hands it to ShareManager. The internal listener sits first
 * in the session's callbacks; it closes the dialog and drops any pending back-key task when the
 * share launches, fails or is canceled. Pressing back on the dialog cancels the job and reports a
 * cancel instead of a failure.
 */
package com.bytedance.i18n.business.share.strategy

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import androidx.appcompat.app.AppCompatActivity
import com.bytedance.i18n.business.share.event.EventSender
import com.bytedance.i18n.business.share.event.ShareStrategyEvent
import com.bytedance.i18n.business.share.event.ShareTrace
import com.bytedance.i18n.business.share.event.ShareTracker
import com.bytedance.i18n.business.share.pollen.PollenModelBuilder
import com.ss.android.application.app.permission.PermissionHelper
import com.ss.android.buzz.event.BuzzEvents.RdLoadingDialogCancel
import com.ss.android.buzz.getAppCompatActivity
import com.ss.android.framework.permission.PermissionCallback
import com.ss.android.framework.statistic.ThrowableReporter
import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.share.ShareException
import com.ss.android.uilib.base.contextJob
import com.ss.android.uilib.dialog.LoadingDialogFragment
import com.ss.android.utils.activity.ActivityUtils
import com.ss.i18n.share.manager.ShareManager
import com.ss.i18n.share.manager.ShareSession
import com.ss.i18n.share.model.IPollenModel
import com.ss.i18n.share.service.PollenSharePlatform
import com.ss.i18n.share.service.ShareContext
import com.ss.i18n.share.service.ShareListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

abstract class BaseLunaShareStrategy(
    sourceEventMap: Map<String, Any>,
    businessShareContext: ShareContext,
    val context: Context,
    val platform: PollenSharePlatform,
    shareListener: List<ShareListener>?
) : ShareStrategy {
    /**
     * Set on each show and cleared on every dismiss, so a second dismiss does nothing.
     */
    private var loadingDialog: LoadingDialogFragment? = null
    /**
     * Set just before the back key cancels the job, so the coroutine's catch block stays silent
     * about a cancel that was already notified.
     */
    private var backPressed = false
    /**
     * Stays null until permission is granted and the share coroutine starts.
     */
    private var job: Job? = null

    // Closes the loading dialog once the share is launched, fails or is canceled.
    private val listener = object : ShareListener {
        override fun onShareLaunch(
            eventMap: Map<String, Any?>,
            shareContext: ShareContext,
            pollenModel: IPollenModel,
            shareProxyActivity: Activity
        ) {
            dismissLoadingDialog()
            handler.removeCallbacks(backKeyRunnable)
        }

        override fun onFail(
            eventMap: Map<String, Any?>,
            exception: Throwable,
            shareContext: ShareContext,
            model: IPollenModel?
        ) {
            dismissLoadingDialog()
            handler.removeCallbacks(backKeyRunnable)
        }

        override fun onCancel(
            eventMap: Map<String, Any?>,
            cancelReason: Throwable,
            shareContext: ShareContext,
            model: IPollenModel?
        ) {
            dismissLoadingDialog()
            handler.removeCallbacks(backKeyRunnable)
        }
    }

    /**
     * Filled from sourceEventMap in init; later gains the strategy trace and
     * actual_share_content_type during a share.
     */
    protected val eventMap: MutableMap<String, Any> = LinkedHashMap()
    /**
     * After init, the internal listener comes first, followed by any caller listeners; this same
     * list object is given to the session.
     */
    private val shareCallbacks: MutableList<ShareListener> = mutableListOf()
    protected val shareManager = ShareSession(eventMap, shareCallbacks, businessShareContext)

    // Cancels the running share job when the user leaves the loading dialog with the back key.
    private val backKeyRunnable = Runnable {
        // Acts only while the job is still running, so a share that already finished or was
        // canceled produces no extra cancel notification.
        if (job?.isCancelled != true) {
            if (job?.isActive == true) {
                backPressed = true
                job?.cancel()
                ShareManager.notifyShareCancel(Exception("user click back key when showing loading Dialog"), shareManager)
            }
        }
    }
    private val handler = Handler(Looper.getMainLooper())

    init {
        eventMap.putAll(sourceEventMap)
        shareCallbacks.add(listener)
        // A null or empty caller list adds nothing beyond the internal listener.
        if (!(shareListener == null || shareListener.isEmpty())) {
            shareCallbacks.addAll(shareListener)
        }
    }

    /**
     * Called inside the share coroutine on the main dispatcher; returning null fails the attempt
     * with "share model builder is null".
     */
    abstract suspend fun getShareModelBuilder(): PollenModelBuilder?

    abstract fun getStrategyName(): String

    /**
     * When true and the permission is not yet held, the user is asked before any share work
     * starts.
     */
    abstract fun getNeedsStoragePermission(): Boolean

    override fun apply() {
        // Start is notified first, so every later outcome, including an unsupported platform,
        // invalid context or denied permission, follows a start notification.
        ShareManager.notifyShareStart(shareManager)
        if (!ShareManager.isPlatformSupported(platform, context)) {
            ShareManager.notifyShareFail(Exception("not support platform:" + platform.name), shareManager)
            return
        }
        val activity = getAppCompatActivity(context)
        if (activity != null && !ActivityUtils.isContextInvalid(context)) {
            requestStoragePermission(activity, GrantedPermissionCallback(activity))
        } else {
            ShareManager.notifyShareFail(Exception("context is not an valid activity"), shareManager)
        }
    }

    private fun requestStoragePermission(activity: Activity, callback: PermissionCallback) {
        // Goes straight to onGranted when the subclass needs no storage permission or it is
        // already held.
        if (getNeedsStoragePermission() && !PermissionHelper.hasPermissions(5)) {
            PermissionHelper.requestPermissions(activity, ForwardingPermissionCallback(callback), 5)
            return
        }
        callback.onGranted()
    }

    private fun showLoadingDialog() {
        // The field is assigned even without an activity, in which case the dialog is never shown
        // but dismiss still clears it.
        loadingDialog = LoadingDialogFragment.newInstance()
        val activity = getAppCompatActivity(context)
        if (activity != null) {
            (loadingDialog as LoadingDialogFragment).show(activity.supportFragmentManager)
            loadingDialog?.addKeyListener(DialogInterface.OnKeyListener { _: DialogInterface?, keyCode: Int, keyEvent: KeyEvent? ->
                // Back key released
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent != null && keyEvent.action == KeyEvent.ACTION_UP) {
                    dismissLoadingDialog()
                    reportStatEvent()
                    // Posting the task instead of running it lets the listener remove it if the
                    // share launches, fails or is canceled before the main loop reaches it.
                    handler.postDelayed(backKeyRunnable, 0L)
                }
                false
            })
        }
    }

    private fun dismissLoadingDialog() {
        // Dismiss errors are reported rather than thrown, and the field is cleared either way.
        try {
            loadingDialog?.dismissAllowingStateLoss()
        } catch (e: Exception) {
            ThrowableReporter.reportThrowable(e)
        }
        loadingDialog = null
    }

    private fun reportStatEvent() {
        StatisticSender.send(RdLoadingDialogCancel(eventMap))
    }

    private fun reportShareEvent() {
        // The trace is appended to eventMap before the strategy event is sent with that same map.
        ShareTracker.appendTrace(eventMap, ShareTrace(getStrategyName(), "default"))
        EventSender.send(ShareStrategyEvent(getStrategyName(), "", eventMap))
    }

    /**
     * Passes both outcomes straight to the wrapped callback.
     */
    class ForwardingPermissionCallback(private val callback: PermissionCallback) : PermissionCallback {
        override fun onGranted() {
            callback.onGranted()
        }

        override fun onDenied(permissions: List<String>?) {
            callback.onDenied(permissions)
        }
    }

    inner class GrantedPermissionCallback(private val activity: AppCompatActivity) : PermissionCallback {
        override fun onGranted() {
            // The scope combines contextJob(activity) with the fast main dispatcher, so the
            // dialog, model building and ShareManager.share run on the main thread.
            job = CoroutineScope(contextJob(activity).plus(ThreadPools.getFastMainDispatcher())).launch {
                try {
                    // coroutineScope makes failures from child coroutines started inside it
                    // surface here as exceptions.
                    coroutineScope {
                        reportShareEvent()
                        showLoadingDialog()
                        val builder = getShareModelBuilder()
                            ?: throw Exception("share model builder is null")
                        val model = builder.buildModel(platform)
                            ?: throw Exception("share model transform to target platform fail")
                        // Records the content type the built model actually carries, which can
                        // differ from the builder's requested type.
                        eventMap["actual_share_content_type"] = model.shareContentType.name
                        ShareManager.share(model, context, shareManager)
                    }
                } catch (e: Exception) {
                    // After a back-key cancel, the CancellationException from job.cancel lands
                    // here and is dropped because the cancel was already notified.
                    if (backPressed) {
                        return@launch
                    }
                    // A ShareException with error code 2 is reported as a cancel; every other
                    // exception is reported as a failure.
                    if (e is ShareException && e.errorCode == 2) {
                        ShareManager.notifyShareCancel(e, shareManager)
                        return@launch
                    }
                    ShareManager.notifyShareFail(e, shareManager)
                }
            }
        }

        override fun onDenied(permissions: List<String>?) {
            ShareManager.notifyShareFail(Exception("permission deny"), shareManager)
        }
    }
}
