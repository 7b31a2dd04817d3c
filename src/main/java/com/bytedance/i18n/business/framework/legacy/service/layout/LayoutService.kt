package com.bytedance.i18n.business.framework.legacy.service.layout

/**
 * Which article detail layout is in use.
 */
interface LayoutService {
    fun isV40Enabled(): Boolean
}
