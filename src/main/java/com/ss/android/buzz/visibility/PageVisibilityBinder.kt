/*
 * Forwards a page fragment's visibility changes to a PageVisibilityCallback service by calling
 * onVisible or onInvisible. The service is looked up once, when the binder is created. If none is
 * found, bound pages still register the listener but nothing is forwarded.
 */
package com.ss.android.buzz.visibility

import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.uilib.base.page.PageFragment
import com.ss.android.uilib.base.page.PageVisibilityListener

/**
 * 页面可见性
 * @see PageFragment
 */
class PageVisibilityBinder {
    /**
     * 可见性监听器
     */
    private val listener: PageVisibilityListener = object : PageVisibilityListener {
        override fun onVisibilityChanged(visible: Boolean) {
            if (visible) {
                callback?.onVisible()
            } else {
                callback?.onInvisible()
            }
        }

    }

    /**
     * 服务
     */
    private val callback: PageVisibilityCallback? = ServiceManager.getServiceOrNull(
        PageVisibilityCallback::class.java)

    /**
     * 绑定页面生效，用于拓展服务注入
     */
    fun bind(fragment: PageFragment) {
        fragment.addVisibilityListener(listener)
    }
}
