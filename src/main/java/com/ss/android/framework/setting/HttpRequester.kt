/*
 * Builds an outgoing request from a domain, path, query parameters and form fields, and returns
 * its response text or null. LocationService installs the single shared instance as
 * BDLocationConfig's network layer.
 */
package com.ss.android.framework.setting

import android.text.TextUtils
import android.util.Pair
import com.bytedance.common.utility.CommonHttpException
import com.bytedance.common.utility.i
import com.ss.android.utils.app.ParamBuilder

internal class HttpRequester private constructor() : com.bytedance.bdlocation.netwok.a_2 {

    /**
     * Returns null without sending anything when domain or path is empty, either map is null, or
     * formParams has no entries; an empty params map is accepted and just adds no query
     * parameters.
     */
    override fun a(
        domain: String?,
        path: String?,
        params: MutableMap<String, String>?,
        formParams: MutableMap<String, String>?,
        extras: MutableList<com.bytedance.retrofit2.a.b>?,
        isGzip: Boolean
    ): String? = if (TextUtils.isEmpty(domain) ||
        TextUtils.isEmpty(path) ||
        params == null ||
        formParams == null ||
        formParams.size == 0) {
        null
    } else {
        val sb = ParamBuilder(domain + path)
        for (key in params.keys) {
            sb.add(key, params[key])
        }
        val keys = formParams.keys.iterator()
        val list: MutableList<Pair<String, String?>> = ArrayList()
        while (keys.hasNext()) {
            val key = keys.next()
            val pair: Pair<String, String?> = android.util.Pair(key, formParams[key])
            list.add(pair)
        }
        try {
            i.a().a(sb.build(), list)
        } catch (e: CommonHttpException) {
            null
        }
    }

    companion object {
        val instance = HttpRequester()
    }
}
