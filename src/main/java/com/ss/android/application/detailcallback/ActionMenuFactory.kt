/*
 * Creates ActionMenu instances; the nullable return lets an implementation supply none.
 */
package com.ss.android.application.detailcallback

/**
 * 描述：文章菜单工厂
 */
interface ActionMenuFactory {
    fun createActionMenu(): ActionMenu?
}
