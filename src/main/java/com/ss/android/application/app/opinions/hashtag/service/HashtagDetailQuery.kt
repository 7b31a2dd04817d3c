/*
 * Answers encodeQueryMap by passing the params to the shared HashtagApiClient singleton and
 * returning its response string.
 */
package com.ss.android.application.app.opinions.hashtag.service

import com.ss.android.framework.retrofit.QueryMapEncoder

/**
 * 带hashtag信息的
 */
class HashtagDetailQuery : QueryMapEncoder {
    override fun encodeQueryMap(params: Map<String, Any?>): String? {
        return HashtagApiClient.instance.fetchByParams(params)
    }
}
