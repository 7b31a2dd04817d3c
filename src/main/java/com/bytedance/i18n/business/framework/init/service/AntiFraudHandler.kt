package com.bytedance.i18n.business.framework.init.service

import com.bytedance.common.antifraud.AntiFraudListener

/**
 * Also an AntiFraudListener, so implementers must supply its onAntiFraudResult as well.
 */
interface AntiFraudHandler : AntiFraudListener {
    interface AntiFraudCallback {
        fun onResult(result: String?)
    }

    /** Sets the anti-fraud service up; returns this handler. */
    fun init(): AntiFraudHandler?

    fun observeDeviceId()

    fun getAntiFraudDeviceId(): String?

    /** The start's name for [init]. */
    fun handle() {
        init()
    }

    /** The main page's name for [observeDeviceId]. */
    fun check() = observeDeviceId()

    /** The request parameters' name for [getAntiFraudDeviceId]. */
    fun getFingerprint(): String? = getAntiFraudDeviceId()

    /**
     * Stub implementation - no-op
     */
    class AntiFraudHandlerStub : AntiFraudHandler {
        override fun init(): AntiFraudHandler = this

        override fun observeDeviceId() {}

        // An empty string: there is no anti-fraud device id.
        override fun getAntiFraudDeviceId(): String = ""

        // No-op
        override fun onAntiFraudResult(firstFlag: Boolean, secondFlag: Boolean, result: String?) {}
    }
}
