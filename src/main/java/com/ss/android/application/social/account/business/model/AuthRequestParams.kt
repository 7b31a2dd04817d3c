/*
 * Turns the optional auth fields into an ordered list of query pairs for an auth request.
 */
package com.ss.android.application.social.account.business.model

import android.util.Pair

/**
 * 授权的时候用到的一些参数，比如access_token等
 * */
class AuthRequestParams(private val accessToken: String?,
                        private val accessTokenSecret: String?,
                        private val code: String?,
                        private val expiresIn: String?,
                        private val platform: String,
                        private val platformAppId: Int,
                        private val scene: String?) {

    /**
     * Null fields are dropped, platform and platform_app_id are always added, and the order
     * follows the constructor. Example: accessToken "t", code "c", platform "p", platformAppId 7
     * and the others null gives access_token=t, code=c, platform=p, platform_app_id=7.
     */
    fun toQueryParams(): MutableList<Pair<String, String>> {
        val queryList = mutableListOf<Pair<String, String>>()
        if (accessToken != null) queryList.add(Pair("access_token", accessToken))
        if (accessTokenSecret != null) queryList.add(Pair("access_token_secret", accessTokenSecret))
        if (code != null) queryList.add(Pair("code", code))
        if (expiresIn != null) queryList.add(Pair("expires_in", expiresIn))
        queryList.add(Pair("platform", platform))
        queryList.add(Pair("platform_app_id", platformAppId.toString()))
        if (scene != null) queryList.add(Pair("scene", scene))
        return queryList
    }
}
