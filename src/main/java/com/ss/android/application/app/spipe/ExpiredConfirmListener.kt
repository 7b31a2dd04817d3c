/*
 * Positive-button handler for the expiry dialog that SpipePlatformManager.storeAccount shows. It
 * works on the shared pendingPlatform, not on the expiredPlatform it receives, so storeAccount
 * must have set that first.
 */
package com.ss.android.application.app.spipe

import android.content.Context
import android.content.DialogInterface
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.social.account.AccountContextProvider
import com.ss.android.framework.page.PageUtils

/**
 * Confirming opens the pending platform's sign-in again and then clears it.
 */
internal class ExpiredConfirmListener(val expiredPlatform: String, val context: Context) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, which: Int) {
        // If the context is gone, the dialog stays open and pendingPlatform is kept.
        if (!PageUtils.isContextAlive(context)) {
            return
        }
        di.dismiss()
        if (SpipePlatformManager.pendingPlatform != null) {
            ServiceManager.getService(AccountContextProvider::class.java).startLogin(context, SpipePlatformManager.pendingPlatform?.id ?: "", null)
        }
        SpipePlatformManager.pendingPlatform = null
    }
}
