/*
 * Contract for per-platform auth: authorize answers through the success or failure lambda, and the
 * access token can be set and the authorization state queried.
 */
package com.ss.android.application.social.account

import com.ss.android.framework.statistic.helper.EventParamHelper

interface AccountAuthApi {
    /**
     * 通过统一的接口来得到授权，但具体的授权方式应该由各个平台的auth类实现
     * */
    fun authorize(trackParams : EventParamHelper?, success: () -> Unit, failure:(errorMsg: String)-> Unit, loginStyle: Int)
    fun setAccessToken(accessToken: String)
    fun isAuthorized() : Boolean
}
