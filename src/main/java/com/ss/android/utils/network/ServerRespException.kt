package com.ss.android.utils.network

import com.google.gson.JsonElement

/**
 * 需要添加服务器请求相关数据
 * @param errorCode 服务器返回的错误码
 */
class ServerRespException(
    val errorCode: String,
    message: String? = null,
    val resp: JsonElement? = null,
    val exception: Exception? = null
) : RuntimeException("resp: $resp\nmessage: $message\nerror_code: $errorCode", exception)
