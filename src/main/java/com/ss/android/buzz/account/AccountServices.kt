/*
 * Holds the quick-login service, fetched once from the service registry on first use.
 */
package com.ss.android.buzz.account

import com.bytedance.i18n.servicecache.ServiceManager

object AccountServices {
    @JvmField
    val loginService: QuickLoginHelper = ServiceManager.getService(QuickLoginHelper::class.java)
}
