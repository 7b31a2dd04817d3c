package com.bytedance.common.antifraud

import android.content.Context

class AntiFraudServiceFactory : AntiFraudServiceProvider {
    override fun getAntiFraudService(context: Context): AntiFraudService {
        // The cast throws ClassCastException if the instance does not implement AntiFraudService.
        return AntiFraudServiceImpl.getInstance(context) as AntiFraudService
    }
}
