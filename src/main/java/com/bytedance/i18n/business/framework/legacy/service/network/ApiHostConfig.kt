package com.bytedance.i18n.business.framework.legacy.service.network

import com.bytedance.i18n.business.framework.legacy.service.constants.CommonConstants

object ApiHostConfig {
    /**
     * backupHosts and primaryHosts stay null until something assigns them, so readers must check
     * for null. defaultHosts always holds exactly one entry, CommonConstants.API_HOST_I.
     */
    var backupHosts: List<String>? = null
    /**
     * The list is exposed as a read-only List even though a mutableListOf builds it.
     */
    val defaultHosts: List<String> = mutableListOf(CommonConstants.API_HOST_I)
    var primaryHosts: List<String>? = null
}
