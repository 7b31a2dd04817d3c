/*
 * Receives preload progress as an Int along with a Long total.
 */
package com.bytedance.i18n.business.framework.legacy.service.preload

interface PreloadCallback {
    fun onUpdate(
        progress: Int,
        total: Long,
    )
}
