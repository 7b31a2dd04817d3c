/*
 * Service contract receiving page visibility changes, one method per direction.
 */
package com.ss.android.buzz.visibility

/**
 * 一个用来作为service，获取页面可见性的接口，区分页面可见和不可见变化
 */
interface PageVisibilityCallback {

    fun onVisible()

    fun onInvisible()
}
