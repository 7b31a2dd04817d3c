package com.bytedance.i18n.business.framework.legacy.service.network

import com.bytedance.i18n.business.framework.legacy.service.url.HostConfig

object ApiHostConfig {
    /**
     * backupHosts and primaryHosts stay null until something assigns them, so readers must check
     * for null. defaultHosts always holds exactly one entry, HostConfig.httpsIHost.
     */
    var backupHosts: List<String>? = null
    /**
     * The list is exposed as a read-only List even though a mutableListOf builds it.
     */
    val defaultHosts: List<String> = mutableListOf(HostConfig.httpsIHost)
    var primaryHosts: List<String>? = null
}
