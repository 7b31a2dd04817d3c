/*
 * Points the action target at BatchActionService, and reset stops its sync.
 */
package com.ss.android.application.app.batchaction

import com.ss.android.application.detailcallback.ActionTarget

class BatchActionServiceEntry : ActionTarget {
    override fun getTargetClass(): Class<*> = BatchActionService::class.java

    override fun reset() {
        BatchActionService.stopSync()
    }
}
