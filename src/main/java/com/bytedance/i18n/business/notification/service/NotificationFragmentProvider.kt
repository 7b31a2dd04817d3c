/*
 * Contract for supplying a notification host and a Fragment class.
 */
package com.bytedance.i18n.business.notification.service

import androidx.fragment.app.Fragment

interface NotificationFragmentProvider {
  fun getHost(): NotificationHost

  fun getFragmentClass(): Class<out Fragment>
}
