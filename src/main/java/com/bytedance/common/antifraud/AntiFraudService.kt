/*
 * Contract for the anti-fraud component: device id access, reset, configuration and a listener.
 */
package com.bytedance.common.antifraud

interface AntiFraudService {
    companion object Holder

    fun setDeviceId(deviceId: String?)
    fun getDeviceId(): String?
    fun reset()

    fun setConfig(config: AntiFraudConfig?)
    fun setListener(listener: AntiFraudListener?)
}
