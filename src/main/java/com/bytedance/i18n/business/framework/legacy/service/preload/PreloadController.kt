/*
 * Declares a preload call for each package name, plus a read-write limit.
 */
package com.bytedance.i18n.business.framework.legacy.service.preload

interface PreloadController {
    fun preload(packageName: String, cb: PreloadCallback)
    var limit: Int
}
