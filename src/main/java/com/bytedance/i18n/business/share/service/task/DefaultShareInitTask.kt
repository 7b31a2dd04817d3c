/*
 * Init task whose execute does nothing.
 */
package com.bytedance.i18n.business.share.service.task

class DefaultShareInitTask : ShareInitTask {
    override fun execute() {
    }
}
