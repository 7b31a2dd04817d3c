/*
 * Supplies init runnables, creating a new InitSettingsTask as the primary task and a new
 * SplashAdTask as the secondary task on each call.
 */
package com.ss.android.buzz.init

import com.bytedance.i18n.business.framework.init.service.InitTaskProvider

class BuzzRunnableFactory : InitTaskProvider {

  override fun createPrimaryTask(): Runnable {
    return InitSettingsTask()
  }

  override fun createSecondaryTask(): Runnable {
    return SplashAdTask()
  }
}
