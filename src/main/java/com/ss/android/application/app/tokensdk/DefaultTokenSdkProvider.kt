/*
 * Supplies the token interceptors: a TokenOkHttpInterceptor for OkHttp and a TokenTTNetInterceptor
 * for the Retrofit client.
 */
package com.ss.android.application.app.tokensdk

import com.bytedance.retrofit2.c.a_2
import okhttp3.Interceptor

class DefaultTokenSdkProvider : TokenSdkProvider {
  override fun getOkHttpInterceptor(): Interceptor {
    return TokenOkHttpInterceptor()
  }

  override fun getRetrofitInterceptor(): a_2 {
    return TokenTTNetInterceptor()
  }
}
