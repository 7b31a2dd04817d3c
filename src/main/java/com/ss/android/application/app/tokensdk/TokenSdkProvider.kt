/*
 * Supplies matching token interceptors for both the OkHttp stack and the Retrofit client stack.
 */
package com.ss.android.application.app.tokensdk

import com.bytedance.retrofit2.c.a_2
import okhttp3.Interceptor

interface TokenSdkProvider {
  fun getOkHttpInterceptor(): Interceptor
  fun getRetrofitInterceptor(): a_2
}
