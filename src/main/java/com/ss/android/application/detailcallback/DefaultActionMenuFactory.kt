/*
 * Returns a new DefaultActionMenu on each call, so its menus show nothing.
 */
package com.ss.android.application.detailcallback

class DefaultActionMenuFactory : ActionMenuFactory {
    override fun createActionMenu(): ActionMenu {
        return DefaultActionMenu()
    }
}
