package com.ss.android.application.app.opinions.hashtag.service

import com.bytedance.retrofit2.b.h
import com.bytedance.retrofit2.b.w
import com.bytedance.retrofit2.b.z
import com.bytedance.retrofit2.b_2

/** IHashtagApiService over TTNet: the hashtag page's head (info and tabs). */
@JvmSuppressWildcards
interface IHashtagApiServiceForTTNet {
    @h(a = "/api/{api_version}/forum/home/head")
    fun getHashtagDetailInfo(@w(a = "api_version") apiVersion: Int, @z params: Map<String, Any?>): b_2<String>
}
