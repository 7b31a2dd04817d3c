// Part of the stand-in for the i18n share SDK "pollen" (not served by any registry; its views and
// platform helpers are in the app): models of what is shared, the share session and its listeners.
// ShareHelper: shares one model to its platform from the share activity: start() runs share()
// (handleError and notifyShared end it early);
// the platform app's result comes to onActivityResult (isRequestCode tells its request codes),
// which reports the share's end to ShareManager and closes the activity.
package com.ss.i18n.share.helper

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.ss.i18n.share.manager.ShareManager
import com.ss.i18n.share.model.IPollenModel

abstract class ShareHelper<T : IPollenModel>(val shareModel: T, val activity: Activity) {
    val model: T get() = shareModel

    abstract fun share()

    open fun start() {
        try {
            share()
        } catch (e: Exception) {
            ShareManager.reportError(shareModel, e)
            activity.finish()
        }
    }

    /** The share failed: the error goes to the session and the activity closes. */
    fun handleError(e: Throwable) {
        ShareManager.reportError(shareModel, e)
        activity.finish()
    }

    /** The platform has taken the share: the session ends as a success. */
    fun notifyShared() {
        ShareManager.reportResult(shareModel, true)
    }

    open fun isRequestCode(code: Int): Boolean = false

    fun matchesRequest(requestCode: Int): Boolean = isRequestCode(requestCode)

    open fun onActivityResult(activity: Activity, resultCode: Int, data: Intent?, requestCode: Int) {
        ShareManager.reportResult(shareModel, resultCode == Activity.RESULT_OK)
        activity.finish()
    }

    open fun onNewIntent(activity: Activity) {
    }

    fun isIntentResolvable(context: Context, intent: Intent): Boolean =
        intent.resolveActivity(context.packageManager) != null
}
