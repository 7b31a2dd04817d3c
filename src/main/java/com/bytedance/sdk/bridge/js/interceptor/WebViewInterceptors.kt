/*
 * Forwards WebView URL checks and page-start events to the registry's interceptors, and does
 * nothing while the registry is disabled.
 */
package com.bytedance.sdk.bridge.js.interceptor

import android.graphics.Bitmap
import android.webkit.WebView

object WebViewInterceptors {

  /**
   * 判断 url 是否应该拦截。 遍历 InterceptorRegistry.interceptors，任意一个返回 true 即拦截。
   */
  fun shouldInterceptUrl(view: WebView, url: String): Boolean {
    if (!InterceptorRegistry.isEnabled) {
      return false
    }
    // any stops at the first interceptor that returns true, so the later ones are not asked.
    return InterceptorRegistry.interceptors.any { it.shouldInterceptUrl(view, url) }
  }

  /** 通知所有拦截器页面开始加载。 */
  fun notifyPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
    if (!InterceptorRegistry.isEnabled) {
      return
    }
    InterceptorRegistry.interceptors.forEach { it.notifyPageStarted(view, url, favicon) }
  }
}
