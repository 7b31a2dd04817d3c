/*
 * Global interceptor switch and list, readable anywhere but settable only inside this object.
 */
package com.bytedance.sdk.bridge.js.interceptor

/**
 * 全局拦截器注册表，仅提供读取能力。
 */
object InterceptorRegistry {

  /** 是否启用拦截逻辑，默认关闭。 */
  var isEnabled: Boolean = false
    private set

  /** 已注册的拦截器列表 */
  var interceptors: List<WebViewInterceptor> = ArrayList()
    private set
}
