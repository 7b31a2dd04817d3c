/*
 * Declares the app's HTTP operations as nullable strings, maps and files in and a nullable String
 * out, each marked @Throws(Exception::class) so Java callers must catch or declare Exception.
 * Implementers supply the abstract methods. The default methods at the end hold no request logic
 * of their own: each forwards to one abstract method, adapting arguments only where the types
 * differ. Changing an abstract method therefore also changes every default that reaches it.
 */
package com.bytedance.i18n.business.framework.legacy.service.network.netclient

import com.bytedance.retrofit2.Call
import java.io.File
import java.util.HashMap

/**
 * The app's HTTP client. The "common params" forms go through the client that adds the app's common
 * parameters; get(url, headers) and post(url, body, headers) go through the plain third-party client.
 */
interface HttpClient {
    /**
     * Abstract; the two-argument fetchByUrl default forwards here with its arguments unchanged.
     */
    @Throws(Exception::class)
    fun getWithFlag(url: String?, sourceUrl: Boolean): String?

    @Throws(Exception::class)
    fun enqueueGet(url: String?, params: Map<String, String>?): Call<String>?

    @Throws(Exception::class)
    fun postForm(url: String?, body: String?, headers: Map<String, String>?): String?

    @Throws(Exception::class)
    fun put(url: String?, params: Map<String, String>?): String?

    @Throws(Exception::class)
    fun getWithQuery(url: String?, body: String?): String?

    @Throws(Exception::class)
    fun putForm(url: String?, body: String?, headers: Map<String, String>?): String?

    @Throws(Exception::class)
    fun getWithParams(url: String?, params: Map<String, String>?): String?

    @Throws(Exception::class)
    fun getWithParamsAndHeaders(url: String?, params: Map<String, String>?, headers: Map<String, String>?): String?

    @Throws(Exception::class)
    fun postFiles(url: String?, files: Map<String, ByteArray>?): String?

    @Throws(Exception::class)
    fun uploadFileWithName(url: String?, name: String?, contentType: String?, file: File?): String?

    @Throws(Exception::class)
    fun uploadFileWithParams(url: String?, name: String?, contentType: String?, file: File?, params: HashMap<String, String>?): String?

    /** (url, file, log, params): the file goes as "image", the log as "fantasy_log". */
    @Throws(Exception::class)
    fun uploadFile(url: String?, file: File?, log: String?, params: Map<String, String>?): String?

    /** A HEAD request; no body reaches the caller. */
    @Throws(Exception::class)
    fun cancel(url: String?)

    /**
     * fetchByUrl has two overloads: this abstract one, which get(url) calls, and a default (url,
     * sourceUrl) one that forwards to getWithFlag rather than to this method.
     */
    @Throws(Exception::class)
    fun fetchByUrl(url: String?): String?

    @Throws(Exception::class)
    fun postFormWithHeaders(url: String?, body: String?, headers: Map<String, String>?, extraInfo: Map<String, String>?): String?

    @Throws(Exception::class)
    fun postFormWithTimeout(url: String?, body: String?, headers: Map<String, String>?, extraInfo: Map<String, String>?, timeout: Int): String?

    @Throws(Exception::class)
    fun patch(url: String?, headers: Map<String, String>?): String?

    @Throws(Exception::class)
    fun delete(url: String?): String?

    @Throws(Exception::class)
    fun postBytes(url: String?, data: ByteArray?, headers: Map<String, String>?): String?

    @Throws(Exception::class)
    fun getWithRetry(body: String?, retryCount: Int): String?

    @Throws(Exception::class)
    fun fetchByUrl(url: String?, sourceUrl: Boolean): String? = getWithFlag(url, sourceUrl)

    /**
     * Passes all four arguments straight to postFormWithHeaders, so overriding that method changes
     * this one too.
     */
    @Throws(Exception::class)
    fun fetchWithParams(url: String?, body: String?, headers: Map<String, String>?, extraInfo: Map<String, String>?): String? =
        postFormWithHeaders(url, body, headers, extraInfo)

    /**
     * Resolves to the one-argument abstract fetchByUrl, not to getWithFlag.
     */
    @Throws(Exception::class)
    fun get(url: String?): String? = fetchByUrl(url)

    /**
     * Forwards url and headers to patch, so this overload behaves however the implementer writes
     * patch.
     */
    @Throws(Exception::class)
    fun get(url: String?, headers: Map<String, String>?): String? = patch(url, headers)

    /**
     * headers arrive in getWithParams as its params argument, so they are sent however that method
     * sends params.
     */
    @Throws(Exception::class)
    fun getWithCommonParams(url: String?, headers: Map<String, String>?): String? = getWithParams(url, headers)

    /**
     * Forwards to putForm with the same three arguments.
     */
    @Throws(Exception::class)
    fun post(url: String?, body: String?, headers: Map<String, String>?): String? = putForm(url, body, headers)

    /**
     * Forwards to postForm with the same three arguments; it and post above differ only in which
     * abstract method they reach.
     */
    @Throws(Exception::class)
    fun postWithCommonParams(url: String?, body: String?, headers: Map<String, String>?): String? = postForm(url, body, headers)

    /**
     * Passes the same map to postFiles unchanged.
     */
    @Throws(Exception::class)
    fun postMultipart(url: String?, files: Map<String, ByteArray>?): String? = postFiles(url, files)

    /**
     * headers are copied into a new HashMap because uploadFileWithParams takes that concrete type,
     * and the safe call keeps a null map null rather than making an empty one; for example,
     * headers {a=1} reach uploadFileWithParams as params {a=1}.
     */
    @Throws(Exception::class)
    fun uploadFileWithHeaders(url: String?, name: String?, contentType: String?, file: File?, headers: Map<String, String>?): String? =
        uploadFileWithParams(url, name, contentType, file, headers?.let { HashMap(it) })
}
