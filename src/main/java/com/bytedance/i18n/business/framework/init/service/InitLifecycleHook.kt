/*
 * Declares start and stop callbacks; execute is another name for onStart.
 */
package com.bytedance.i18n.business.framework.init.service

interface InitLifecycleHook {
    fun onStart()

    fun onStop()

    fun execute() = onStart()
}
