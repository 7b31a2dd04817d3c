/*
 * One method that takes a read-only parameter map and returns a nullable String.
 */
package com.bytedance.i18n.business.framework.legacy.service.network.netclient

interface ParamsEncoder {
    fun fetchByParams(urlParams: Map<String, Any>): String?
}
