/*
 * Supplies the app ID, session, device and install IDs, region, and enabled flag for the SDK.
 */
package com.ss.android.antisec

interface AntiSecProvider {
    fun getAppId(): Long
    fun getSession(): String?
    fun getDid(): String?
    fun getInstallId(): String?
    fun getRegionType(): Int
    fun isEnabled(): Boolean
}
