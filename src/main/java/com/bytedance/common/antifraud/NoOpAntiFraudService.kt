/*
 * Implements AntiFraudService with no effects: each setter and reset ignore their input, and
 * getDeviceId returns a field nothing here assigns.
 */
package com.bytedance.common.antifraud

class NoOpAntiFraudService : AntiFraudService {
    private var deviceId: String? = null

    override fun setDeviceId(deviceId: String?) {
    }

    override fun getDeviceId(): String? {
        return deviceId
    }

    override fun reset() {
    }

    override fun setConfig(config: AntiFraudConfig?) {
    }

    override fun setListener(listener: AntiFraudListener?) {
    }
}
