/*
 * Redeclares SyncWakeJob's initSyncWakeJob unchanged, so implementations must still supply it.
 */
package com.bytedance.i18n.business.framework.push.service

import android.content.Context

interface SyncWakeInitializer : SyncWakeJob {
    override fun initSyncWakeJob(context: Context)
}
