/*
 * A pass-through activity that takes an Intent packed in its EXTRA_DATA extra, strips the URI
 * grant flags from it and starts it for a result. It only does this when the intent resolves to
 * exported activities; otherwise it finishes at once. When the launched screen comes back
 * cancelled and PermissionHelper.hasPermissions(1) holds, it opens the invite route. It finishes
 * after any result.
 */
package com.ss.android.buzz.view

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Parcelable
import com.bytedance.router.SmartRouter
import com.ss.android.application.app.permission.PermissionHelper
import com.ss.android.framework.AppContext

class TransparentActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sends the launching intent through onNewIntent, so the first launch and later deliveries
        // take the same path.
        onNewIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A missing extra, or a Parcelable that isn't an Intent, gives null and leads to finish().
        val internalIntent = intent.getParcelableExtra<Parcelable>(EXTRA_DATA) as? Intent
        if (internalIntent != null) {
            // Launch only when some activity can handle the wrapped intent and every
            // matching activity is exported, so that private components are not reachable.
            internalIntent.removeFlags(
                Intent.FLAG_GRANT_READ_URI_PERMISSION or
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                    Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
                    Intent.FLAG_GRANT_PREFIX_URI_PERMISSION
            )
            // Any exception from the package query counts as not resolvable. A null or empty
            // result list also gives false.
            val resolvable = try {
                val activities = packageManager.queryIntentActivities(
                    internalIntent,
                    PackageManager.MATCH_DEFAULT_ONLY
                )
                activities != null && activities.size > 0 &&
                    activities.all { it.activityInfo?.exported == true }
            } catch (e: Throwable) {
                false
            }
            if (resolvable) {
                // The request code comes from EXTRA_FROM on the wrapped intent, 0 when absent.
                startActivityForResult(internalIntent, internalIntent.getIntExtra(EXTRA_FROM, 0))
                // Returning here skips finish(), so the activity stays alive to get
                // onActivityResult.
                return
            }
        }
        // Reached when there is no usable wrapped intent or it can't be resolved.
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The invite route is only opened when the result is RESULT_CANCELED, and it carries
        // EXTRA_FROM_INVITE_WIND under the EXTRA_FROM key.
        if (resultCode == Activity.RESULT_CANCELED) {
            if (PermissionHelper.hasPermissions(1)) {
                SmartRouter.buildRoute(AppContext.application, "//buzz/invite").withParam(
                    EXTRA_FROM,
                    EXTRA_FROM_INVITE_WIND
                ).open()
            }
        }
        // Finishes after every result, whether or not the route was opened.
        finish()
    }

    companion object {
        /**
         * Public, so other code can recognise the origin value sent with the invite route.
         */
        const val EXTRA_FROM_INVITE_WIND = "invite_friend_window"

        /**
         * The same key is used to read the request code from the wrapped intent and to tag the
         * invite route's parameter.
         */
        private const val EXTRA_FROM = "extra_from"
        private const val EXTRA_DATA = "extra_data"
    }
}
