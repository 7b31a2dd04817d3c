/*
 * Runs one share inside an activity. start puts the model in the "share_data" extra. onCreate
 * loads that model, picks the highest-priority helper provider that supports the model's platform,
 * starts that helper and registers the share with ShareManager. Later results from
 * onActivityResult and onNewIntent are passed to the stored helper. An instance restored from
 * saved state reports an error and finishes instead of resuming. finish reports when a share
 * context is still registered.
 */
package com.ss.i18n.share.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.i18n.share.helper.ShareHelper
import com.ss.i18n.share.helper.ShareHelperProvider
import com.ss.i18n.share.event.PollenException
import com.ss.i18n.share.event.ShareError
import com.ss.i18n.share.manager.ShareManager
import com.ss.i18n.share.manager.ShareReporter
import com.ss.i18n.share.model.IPollenModel
import com.ss.i18n.share.service.PollenSharePlatform
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject

class PollenActivity : AppCompatActivity(), CoroutineScope {

    /**
     * Stays null until runStartShare succeeds, so the forwarding in onActivityResult and
     * onNewIntent does nothing before then.
     */
    private var shareHelper: ShareHelper<out IPollenModel>? = null
    private var recreated: Boolean = false
    private val job = Job()
    private val exceptionHandler = CoroutineErrorHandler()
    /**
     * The share runs on the main thread, where the helper starts the platform's activity and
     * onActivityResult reads it. Cancelling job in onDestroy stops every coroutine launched here,
     * and the handler reports throwables the try block does not catch.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + job + exceptionHandler


    /**
     * Set only by runLoadModel. Reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var pollenModel: IPollenModel


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        recreated = savedInstanceState != null
        if (checkRecreated()) return
        launch {
            try {
                // Loading must come first because runStartShare reads pollenModel. A failure in
                // either step reaches the catch below.
                coroutineScope {
                    runLoadModel()
                    runStartShare()
                }
            } catch (t: Exception) {
                // When loading failed there is no model to report against, so the error goes to
                // ShareReporter instead.
                if (this@PollenActivity::pollenModel.isInitialized) {
                    ShareManager.reportError(pollenModel, t)
                } else {
                    ShareReporter.reportError(t)
                }
                finish()
            }
        }


    }

    // the share flow is not resumed after the activity was recreated
    private fun checkRecreated(): Boolean {
        if (recreated) {
            ShareReporter.reportError(Exception("share activity is recreate"))
            finish()
            return true
        }
        return false
    }

    private fun runLoadModel() {
        @Suppress("UNCHECKED_CAST")
        pollenModel = intent.getParcelableExtra("share_data")
            ?: throw PollenException(ShareError.SHARE_MODEL_EMPTY.msg)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Returns only when a helper exists and rejects the code. With no helper, null == false is
        // false, so the call goes on.
        if (shareHelper?.matchesRequest(requestCode) == false
        ) {
            return
        }
        if (checkRecreated()) return

        // Marks on the model that a result came back through this activity, before the helper
        // handles it.
        pollenModel.extras.set("result_from_landing", 1)
        shareHelper?.onActivityResult(this, resultCode, data, requestCode)

    }

    private fun runStartShare() {
        val helper = findShareHelper(pollenModel.platform)
            ?: throw PollenException(ShareError.UNSUPPORTED_SHARE_PLATFORM.msg)
        // The helper is stored before it starts, so results that arrive later can be passed to it.
        shareHelper = helper
        helper.start()
        ShareManager.startShare(pollenModel, this)
    }

    private fun findShareHelper(platform: PollenSharePlatform): ShareHelper<out IPollenModel>? {
        // maxBy keeps the first provider with the highest priority; for example, with priorities
        // 1, 5, 5 it takes the first 5. It yields null when no provider supports the platform.
        return ServiceManager.iterator(ShareHelperProvider::class.java)
            .asSequence()
            .filter { it.isSupported(platform, this) }
            .maxBy { it.priority() }
            ?.createHelper(pollenModel, this)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the job stops the share coroutine if it is still running.
        job.cancel()
    }


    override fun finish() {
        super.finish()
        try {
            // A restored instance never started a share, so there is nothing to check.
            if (recreated) return
            // a share context still present means no result was reported
            if (ShareManager.findContext(pollenModel) != null) {
                ShareReporter.reportEvent("rd_fail_report_share_result", JSONObject())
                ShareReporter.reportWarning(Exception("fail report rt share result"))
            }
        } catch (t: Exception) {
            // This is also reached when the model never loaded, because reading pollenModel
            // throws.
            ShareReporter.reportError(Exception("fail get share context: ${t.message}"))
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        try {
            // The intent is replaced first so that the helper sees the new one.
            setIntent(intent)
            shareHelper?.onNewIntent(this)
        } catch (t: Exception) {
            ShareReporter.reportEvent("rd_fail_invoke_new_intent_method", JSONObject().apply {
                put("error", t.message)
            })
            finish()
        }

    }

    companion object {
        fun start(context: Context, model: IPollenModel?) {
            val intent = Intent()
            // Android requires the new-task flag when an activity is started from a context that
            // is not an activity.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // A null model is allowed here. runLoadModel then throws SHARE_MODEL_EMPTY and the
            // activity finishes.
            intent.putExtra("share_data", model)
            intent.setClass(context, PollenActivity::class.java)
            context.startActivity(intent)
        }
    }


}
