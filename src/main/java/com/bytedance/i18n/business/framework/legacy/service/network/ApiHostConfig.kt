package com.bytedance.i18n.business.framework.legacy.service.network

import com.bytedance.i18n.business.framework.legacy.service.url.HostConfig

object ApiHostConfig {
    /**
     * backupHosts and primaryHosts stay null until something assigns them, so readers must check
     * for null. defaultHosts always holds exactly one entry, the bare host HostConfig.iHost.
     */
    var backupHosts: List<String>? = null
    /**
     * The list is exposed as a read-only List even though a mutableListOf builds it.
     */
    val defaultHosts: List<String> = mutableListOf(HostConfig.iHost)
    var primaryHosts: List<String>? = null
}
