package com.bytedance.i18n.business.framework.legacy.service.network.netclient

import com.bytedance.retrofit2.b_2
import java.io.File
import java.util.HashMap

interface HttpClient {
    @Throws(Exception::class)
    fun get(url: String): String

    /**
     * The get overloads differ only by the type of the second argument. An Int picks this
     * retryCount form, a Boolean picks the useCache form, and a Map picks the params form.
     */
    @Throws(Exception::class)
    fun get(url: String, retryCount: Int): String

    /**
     * The uploadFile overloads put File in different positions. This one is (url, file, fileKey,
     * params), while the others are (url, name, fileKey, file), so swapped arguments can land in
     * the wrong overload.
     */
    @Throws(Exception::class)
    fun uploadFile(url: String, file: File, fileKey: String, params: Map<String, String>): String

    @Throws(Exception::class)
    fun post(url: String, body: String): String

    @Throws(Exception::class)
    fun uploadFile(url: String, name: String, fileKey: String, file: File): String

    @Throws(Exception::class)
    fun uploadFile(url: String, name: String, fileKey: String, file: File, headers: HashMap<String, String>): String

    @Throws(Exception::class)
    fun post(url: String, body: String, headers: Map<String, String>): String

    @Throws(Exception::class)
    fun post(url: String, body: String, params: Map<String, String>, headers: Map<String, String>): String

    @Throws(Exception::class)
    fun post(url: String, body: String, params: Map<String, String>, headers: Map<String, String>, retryCount: Int): String

    @Throws(Exception::class)
    fun get(url: String, params: Map<String, String>): String

    @Throws(Exception::class)
    fun get(url: String, params: Map<String, String>, headers: Map<String, String>): String

    @Throws(Exception::class)
    fun get(url: String, useCache: Boolean): String

    @Throws(Exception::class)
    fun postBytes(url: String, data: ByteArray, headers: Map<String, String>): String

    @Throws(Exception::class)
    fun getResponse(url: String, params: Map<String, String>): b_2<String>

    @Throws(Exception::class)
    fun post(url: String): String

    @Throws(Exception::class)
    fun put(url: String, body: String, headers: Map<String, String>): String

    @Throws(Exception::class)
    fun postForm(url: String, params: Map<String, String>): String

    /**
     * This is the only call that returns nothing, so no response body reaches the caller.
     */
    @Throws(Exception::class)
    fun send(url: String)

    @Throws(Exception::class)
    fun postMultipart(url: String, parts: Map<String, ByteArray>): String

    @Throws(Exception::class)
    fun delete(url: String, params: Map<String, String>): String
}
