/*
 * Declares a start(context, params) entry point that returns a Boolean. The nested stub logs each
 * call and its arguments at error level and returns false.
 */
package com.ss.android.article.ugc.service

import android.content.Context
import android.util.Log
import com.ss.android.article.ugc.bean.UgcEditArticleParams

interface UgcPostEditService {
    fun start(
        context: Context, params: UgcEditArticleParams
    ): Boolean


    class UgcPostEditServiceStub : UgcPostEditService {
        override fun start(
            context: Context,
            params: UgcEditArticleParams
        ): Boolean {
            Log.e("Claymore", "UgcPostEditService:Stub.start(context: $context, params: $params)")
            return false
        }
    }
}
