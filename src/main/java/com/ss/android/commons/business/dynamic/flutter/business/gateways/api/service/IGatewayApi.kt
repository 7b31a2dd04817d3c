/*
 * Retrofit GET to the email send_code path; each map entry becomes a query parameter and the body
 * comes back as a String call.
 */
package com.ss.android.commons.business.dynamic.flutter.business.gateways.api.service

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.QueryMap

interface IGatewayApi {
    @GET("/passport/email/send_code/")
    fun emailSignupSendCode(@QueryMap parameter: Map<String, Any?>): Call<String>
}
