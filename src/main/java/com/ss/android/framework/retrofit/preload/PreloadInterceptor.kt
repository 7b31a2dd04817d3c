/*
 * Runs the request first, then rewrites the response only when it has a body and a Preload header
 * that ImagePreloadHelper parses and PreloadValidator accepts. The new body wraps the stream that
 * ImagePreloadHelper returns for the original body's source and keeps the original content type.
 * Every other field is copied from the original response. If any check fails, the original
 * response is returned untouched.
 */
package com.ss.android.framework.retrofit.preload

import com.ss.android.framework.retrofit.utils.ImagePreloadHelper
import com.ss.android.framework.retrofit.utils.PreloadValidator
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Okio

/**
 * OkHttp interceptor for image preload handling.
 *
 * 基于图片预加载方案的拦截器
 */
class PreloadInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val origReq = chain.request()
        val origResp = chain.proceed(origReq)

        val info: PreloadInfo = ImagePreloadHelper
            .parseHeaderPreload(origResp.header("Preload")) ?: return origResp

        if (!PreloadValidator.isValid(info))
            return origResp

        val source = origResp.body()?.source() ?: return origResp

        val newSource = ImagePreloadHelper
            .doPreloadAndReturnResponse(source, info)

        // The new body's length is -1 (unknown), as the stream yields the decoded bytes.
        val newResp = origResp.newBuilder()
            .body(origResp.body()
                ?.let { ResponseBody.create(it.contentType(), -1L, Okio.buffer(Okio.source(newSource))) }
            )
            .build()

        return newResp
    }
}
