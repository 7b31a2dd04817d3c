/*
 * Notification host contract that supplies a Fragment and receives show and hide calls with a tab
 * index. Its nested empty host builds a new Fragment per call and ignores both calls.
 */
package com.bytedance.i18n.business.notification.service

import androidx.fragment.app.Fragment

interface NotificationHost {
  fun getFragment(): Fragment
  fun onShow(tabIndex: Int)
  fun onHide(tabIndex: Int)

  class EmptyNotificationHost : NotificationHost {
    override fun getFragment() = Fragment()
    override fun onShow(tabIndex: Int) = Unit
    override fun onHide(tabIndex: Int) = Unit
  }
}
