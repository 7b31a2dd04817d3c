/*
 * Declares a single refresh call that takes no arguments and returns nothing.
 */
package com.bytedance.i18n.business.topbuzzBase.service

interface Refreshable {
    fun refresh()
}
