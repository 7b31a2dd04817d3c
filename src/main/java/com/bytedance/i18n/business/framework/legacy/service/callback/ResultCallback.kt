/*
 * One-method interface whose implementers are handed a StatusListener through onResult.
 */
package com.bytedance.i18n.business.framework.legacy.service.callback

interface ResultCallback {
    fun onResult(statusListener: StatusListener)
}
