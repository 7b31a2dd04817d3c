/*
 * Base for the publish-flow screens. On create it registers with EventBus and checks the trace id;
 * if the check fails, it logs the failure and posts ProcedureExitEvent, which makes every
 * registered flow activity finish. It also forces portrait, plays slide animations on enter and
 * finish, and prepares the upload service. onDestroy marks the activity destroyed and unregisters
 * it.
 */
package com.ss.android.article.ugc.base

import android.content.pm.ActivityInfo
import android.os.Bundle
import com.ss.android.article.mynews.br.R
import com.ss.android.article.ugc.depend.UgcDependencies
import com.ss.android.article.ugc.monitor.ConfigChangeActivityTracker
import com.ss.android.article.ugc.trace.UgcActiveClient
import com.ss.android.framework.permission.PermissionManager
import com.ss.android.uilib.base.page.AbsActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class BaseUgcActivity: AbsActivity(), UgcActiveClient {

    /**
     * Set after super.onDestroy(); onProcedureExit checks it so an exit event never calls finish()
     * on a destroyed activity.
     */
    private var destroyed2 = false
    open fun checkTraceId(savedInstanceState: Bundle?): Boolean = UgcActiveClient.TraceIdChecker.tryCheckTraceId2(this, savedInstanceState)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registration comes before the trace check, so the exit event posted below also reaches
        // this activity and finishes it.
        EventBus.getDefault().let {
            if (!it.isRegistered(this)) {
                it.register(this)
            }
        }

        ConfigChangeActivityTracker.handleActivityCreated(this, savedInstanceState)
        // Returns true unless isTraceIdRequired() is overridden to return true and no trace id is
        // found or restored.
        if(!checkTraceId(savedInstanceState)){
            UgcDependencies.get().getLogger().logException(RuntimeException("try restore trace_id is null"))
            EventBus.getDefault().post(ProcedureExitEvent())
        }

        overridePendingTransition(R.anim.i18n_slide_in_right, R.anim.stay)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        UgcDependencies.get().getUploadService().prepare()
    }

    override fun onDestroy() {
        ConfigChangeActivityTracker.trackChangingActivity(this)
        super.onDestroy()
        destroyed2 = true
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun finish() {
        // The slide-out here mirrors the slide-in set in onCreate.
        super.finish()
        overridePendingTransition(R.anim.stay, R.anim.i18n_slide_out_right)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onProcedureExit(e: ProcedureExitEvent) {
        if (!isFinishing && !destroyed2) {
            finish()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Also forwards the results to PermissionManager, which handles requests made through it.
        PermissionManager.getInstance().onRequestPermissionsResult(this, permissions, grantResults)
    }

    /**
     * 继承自BaseUgcActivity的Activity，如果根页面需要提供，可选择覆写
     */
    override fun isTraceIdRequired(): Boolean {
        // When false, tryCheckTraceId2 returns true at once, so the exit path in onCreate is never
        // taken.
        return false
    }

}
