/*
 * Declares abstract request methods that take a URL, a parameter map, a JSON object, a typed body
 * or a mix of these. Each returns a non-null String, except fetchVideoChannels, which returns a
 * list of VideoUrlInfo. Because every return type is non-null, an implementation cannot hand null
 * back to Kotlin callers. Every method is marked @Throws(Exception::class), so Java callers must
 * handle Exception.
 */
package com.bytedance.i18n.business.framework.legacy.service.network.netclient

import com.ss.android.application.article.video.bitrate.VideoUrlInfo
import com.ss.android.framework.MessageIdsBody
import com.google.gson.JsonObject
import okhttp3.Headers

interface NetClient {
    /**
     * Empty named companion; it holds no state and only gives Java the name
     * NetClient.NetClientHolder.
     */
    companion object NetClientHolder {
    }

    /**
     * Parameter maps are typed MutableMap<String, Any>, so an implementation is allowed to change
     * the caller's map; pass a copy if the map is reused.
     */
    @Throws(Exception::class)
    fun deleteParams(params: MutableMap<String, Any>): String

    @Throws(Exception::class)
    fun deleteUrl(url: String): String

    @Throws(Exception::class)
    fun downloadParams(params: MutableMap<String, Any>): String

    @Throws(Exception::class)
    fun fetchByJson(json: JsonObject): String

    /**
     * Coordinates go in as two plain Doubles in latitude, longitude order; swapping them still
     * compiles.
     */
    @Throws(Exception::class)
    fun fetchByLocation(latitude: Double, longitude: Double): String

    @Throws(Exception::class)
    fun fetchByOptions(options: CitySearchRequest): String

    @Throws(Exception::class)
    fun fetchByParams(params: MutableMap<String, Any>): String

    @Throws(Exception::class)
    fun fetchByParamsAndJson(params: MutableMap<String, Any>, json: JsonObject): String

    @Throws(Exception::class)
    fun fetchByRequest(request: MessageIdsBody): String

    /**
     * Shares its name with HttpClient.fetchByUrl but belongs to a separate interface; here both
     * the URL and the result are non-null.
     */
    @Throws(Exception::class)
    fun fetchByUrl(url: String): String

    @Throws(Exception::class)
    fun fetchByUrlAndBody(url: String, body: String): String

    @Throws(Exception::class)
    fun fetchByUrlWithParams(url: String, params: MutableMap<String, Any>): String

    /**
     * retries is passed as given; the interface sets no range, so zero or negative counts are left
     * to the implementation.
     */
    @Throws(Exception::class)
    fun fetchByUrlWithRetry(url: String, body: String, retries: Int): String

    @Throws(Exception::class)
    fun fetchDefault(): String

    /**
     * parts is a list of okhttp3 Headers objects, and the two Boolean flags sit next to each
     * other, so a swapped pair still compiles.
     */
    @Throws(Exception::class)
    fun fetchMultipart(parts: List<Headers>, url: String, name: String, flag1: Boolean, flag2: Boolean, tag: String): String

    @Throws(Exception::class)
    fun fetchVideoChannels(url: String): List<VideoUrlInfo>

    @Throws(Exception::class)
    fun headParams(params: MutableMap<String, Any>): String

    @Throws(Exception::class)
    fun headUrl(url: String): String

    @Throws(Exception::class)
    fun optionsParams(params: MutableMap<String, Any>): String

    @Throws(Exception::class)
    fun optionsUrl(url: String): String

    @Throws(Exception::class)
    fun patchParams(params: MutableMap<String, Any>): String

    @Throws(Exception::class)
    fun patchUrl(url: String): String

    @Throws(Exception::class)
    fun postJson(json: JsonObject): String

    @Throws(Exception::class)
    fun postParams(params: MutableMap<String, Any>): String

    @Throws(Exception::class)
    fun postParamsAndJson(params: MutableMap<String, Any>, json: JsonObject): String

    @Throws(Exception::class)
    fun postUrl(url: String): String

    @Throws(Exception::class)
    fun putParams(params: MutableMap<String, Any>): String

    @Throws(Exception::class)
    fun putParamsAndJson(params: MutableMap<String, Any>, json: JsonObject): String

    @Throws(Exception::class)
    fun queryParams(params: MutableMap<String, Any>): String

    @Throws(Exception::class)
    fun requestParams(params: MutableMap<String, Any>): String

    @Throws(Exception::class)
    fun sendParams(params: MutableMap<String, Any>): String

    @Throws(Exception::class)
    fun syncParams(params: MutableMap<String, Any>): String

    @Throws(Exception::class)
    fun uploadParams(params: MutableMap<String, Any>): String
}
