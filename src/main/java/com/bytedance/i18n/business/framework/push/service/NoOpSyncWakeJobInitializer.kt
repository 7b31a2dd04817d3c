/*
 * A SyncWakeInitializer whose initSyncWakeJob does nothing with its context.
 */
package com.bytedance.i18n.business.framework.push.service

import android.content.Context

class NoOpSyncWakeJobInitializer : SyncWakeInitializer{
    override fun initSyncWakeJob(context: Context) {

    }
}
