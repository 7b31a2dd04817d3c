/*
 * Single-method contract for one share setup step, run through execute.
 */
package com.bytedance.i18n.business.share.service.task

interface ShareInitTask {
    /**
     * 执行回调
     */
    fun execute()
}
