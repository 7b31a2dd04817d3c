/*
 * Declares two callbacks that take a host string, one for an added host and one for a removed
 * host.
 */
package com.bytedance.i18n.business.framework.legacy.service.network.netclient

interface HostListener {
    fun onHostAdded(host: String)

    fun onHostRemoved(host: String)
}
