package com.bytedance.common.antifraud

import android.content.Context

/**
 * Registered service that makes the AntiFraudService of the app.
 */
interface AntiFraudServiceProvider {
    fun getAntiFraudService(context: Context): AntiFraudService
}
