/*
 * Gives access to a ServiceMetrics object, or null when there is none.
 */
package com.bytedance.i18n.business.framework.init.service

interface ServiceHolder {
    fun getMetrics(): ServiceMetrics?
}
