/*
 * Negative-button handler for the same dialog. It stamps the pending platform's expireTime with
 * the current time, which keeps storeAccount from asking again for 15 days, and then clears
 * pendingPlatform.
 */
package com.ss.android.application.app.spipe

import android.content.Context
import android.content.DialogInterface
import com.ss.android.framework.page.PageUtils

internal class ExpiredDismissListener(val expiredPlatform: String, val context: Context) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, which: Int) {
        if (!PageUtils.isContextAlive(context)) {
            return
        }
        di.dismiss()
        if (SpipePlatformManager.pendingPlatform != null) {
            SpipePlatformManager.pendingPlatform?.expireTime = System.currentTimeMillis()
        }
        SpipePlatformManager.pendingPlatform = null
    }
}
