/*
 * Provides TokenSdkProvider interceptors that add no token, so requests go out as if no token
 * layer were installed.
 */
package com.ss.android.application.app.tokensdk

import com.bytedance.retrofit2.c.a_2
import com.bytedance.retrofit2.w
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Returns pass-through interceptors.
 */
class InterceptorTokenSdkProvider : TokenSdkProvider {
    override fun getOkHttpInterceptor(): Interceptor {
        return PassThroughOkHttpInterceptor
    }

    override fun getRetrofitInterceptor(): a_2 {
        return PassThroughRetrofitInterceptor
    }

    /**
     * These are stateless singletons, so every call returns the same interceptor instance.
     */
    private object PassThroughOkHttpInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val original = chain.request()
            return chain.proceed(original)
        }
    }

    private object PassThroughRetrofitInterceptor : a_2 {
        /**
         * Passes what chain.a() yields straight to chain.a(...), unchanged.
         */
        override fun a(chain: a_2.a_3): w<Any> {
            val original = chain.a()
            return chain.a(original)
        }
    }
}
