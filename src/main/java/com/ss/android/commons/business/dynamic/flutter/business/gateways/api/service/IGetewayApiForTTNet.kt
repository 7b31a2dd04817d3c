/*
 * Mirrors IGatewayApi's send_code path for the proxy created through TTNetWrapper; the map is
 * annotated @z and the result is b_2<String>.
 */
package com.ss.android.commons.business.dynamic.flutter.business.gateways.api.service

import com.bytedance.retrofit2.b.h
import com.bytedance.retrofit2.b.z
import com.bytedance.retrofit2.b_2

interface IGetewayApiForTTNet {

    @h(a = "/passport/email/send_code/")
    fun emailSignUpSendCode(@z parameter: Map<String, Any?>): b_2<String>

}
