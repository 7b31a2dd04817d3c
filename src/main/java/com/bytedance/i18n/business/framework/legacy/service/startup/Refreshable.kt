/*
 * Declares a single refresh call with no arguments or result.
 */
package com.bytedance.i18n.business.framework.legacy.service.startup

interface Refreshable {
    fun refresh()
}
