/*
 * Stores InitScheduler settings in private fields, with setters for the enabled flag, the init
 * task and the completion callback. getHomeActivityClass returns homeActivityClass, which starts
 * as null and has no setter here.
 */
package com.ss.android.buzz.init

import android.app.Activity
import com.bytedance.i18n.business.framework.init.service.InitScheduler
import com.bytedance.i18n.business.framework.init.service.InitTask

class InitServiceConfig : InitScheduler {
  /**
   * This stays false until setEnabled is called, for example by ModuleDependenciesInit.onStart
   * with AppConstants.INIT_SCHEDULER_ENABLED.
   */
  private var enabled = false
  private var homeActivityClass: Class<out Activity>? = null
  private var initService: InitTask? = null
  private var completionCallback: Runnable? = null
  override fun setEnabled(enabled: Boolean) {
    this.enabled = enabled
  }

  override fun getHomeActivityClass(): Class<out Activity>? = homeActivityClass

  override fun setInitService(initTask: InitTask) {
    initService = initTask
  }

  override fun setCompletionCallback(completionCallback: Runnable) {
    this.completionCallback = completionCallback
  }
}
