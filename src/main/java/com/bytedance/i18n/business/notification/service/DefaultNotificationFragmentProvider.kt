/*
 * Fallback provider whose host returns a new plain Fragment on each call and ignores tab show and
 * hide calls.
 */
package com.bytedance.i18n.business.notification.service

import androidx.fragment.app.Fragment

class DefaultNotificationFragmentProvider : NotificationFragmentProvider {
  override fun getHost(): NotificationHost = NotificationHost.EmptyNotificationHost()

  override fun getFragmentClass() = Fragment::class.java
}
