/*
 * Supplies an AntiFraudService through the provider interface by returning AntiFraudServiceImpl's
 * instance for the given context.
 */
package com.bytedance.common.antifraud

import android.content.Context

class AntiFraudServiceFactory : AntiFraudServiceProvider {
    override fun getAntiFraudService(context: Context): AntiFraudService {
        return AntiFraudServiceImpl.getInstance(context)
    }
}
