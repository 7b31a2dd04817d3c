/*
 * Ignores every preload request without calling the callback; limit always reads 0 and discards
 * writes.
 */
package com.bytedance.i18n.business.framework.legacy.service.preload

class NoOpPreloadController : PreloadController {
    override fun preload(packageName: String, cb: PreloadCallback) {}

    override var limit: Int
        get() {
            return 0
        }
        set(value) {}
}
