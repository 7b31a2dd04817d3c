/*
 * Contract for supplying a MainPageTab; getTabInfo's return type is non-null.
 */
package com.bytedance.i18n.business.mainpage.service

interface MainPageTabProvider {
    fun getTabInfo(): MainPageTab
}
