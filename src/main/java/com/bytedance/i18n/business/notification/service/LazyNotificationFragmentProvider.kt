/*
 * Singleton that forwards both provider calls to the implementation fetched from ServiceManager.
 */
package com.bytedance.i18n.business.notification.service

import androidx.fragment.app.Fragment
import com.bytedance.i18n.servicecache.ServiceManager

object LazyNotificationFragmentProvider : NotificationFragmentProvider {
  /**
   * Kotlin runs this once, on first access to the object, so every later call reuses the same
   * delegate.
   */
  private val delegate = ServiceManager.getService(NotificationFragmentProvider::class.java)

  override fun getHost(): NotificationHost = delegate.getHost()

  override fun getFragmentClass(): Class<out Fragment> = delegate.getFragmentClass()
}
