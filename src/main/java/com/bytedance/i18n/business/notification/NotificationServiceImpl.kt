/*
 * Supplies the notification list screen to the notification module, both as a host instance and as
 * its fragment class.
 */
package com.bytedance.i18n.business.notification

import androidx.fragment.app.Fragment
import com.bytedance.i18n.business.notification.service.NotificationFragmentProvider
import com.bytedance.i18n.business.notification.service.NotificationHost
import com.ss.android.application.article.notification.list.NotificationListFragment

public class NotificationServiceImpl : NotificationFragmentProvider {
  override fun getHost(): NotificationHost {
    // A new fragment on every call.
    return NotificationListFragment()
  }

  /**
   * Matches the type getHost instantiates.
   */
  override fun getFragmentClass(): Class<out Fragment> {
    return NotificationListFragment::class.java
  }
}
