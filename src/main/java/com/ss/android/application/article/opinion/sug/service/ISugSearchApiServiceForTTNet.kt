package com.ss.android.application.article.opinion.sug.service

import com.bytedance.retrofit2.b.h
import com.bytedance.retrofit2.b.w
import com.bytedance.retrofit2.b.z
import com.bytedance.retrofit2.b_2

/** The same general search as [ISugSearchApiService], for the TTNet stack. */
interface ISugSearchApiServiceForTTNet {
    @h(a = "/api/{api_version}/search")
    fun getGeneralSearch(@w(a = "api_version") apiVersion: Int,
                         @z params: Map<String, @JvmSuppressWildcards Any>): b_2<String>
}
