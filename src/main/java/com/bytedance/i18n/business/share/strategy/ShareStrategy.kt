/*
 * Contract for a share flow that a single call to apply starts.
 */
package com.bytedance.i18n.business.share.strategy

interface ShareStrategy {
    fun apply()
}
