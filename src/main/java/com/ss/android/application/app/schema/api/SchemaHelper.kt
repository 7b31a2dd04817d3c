/*
 * Declares URL and schema utilities: building schema URLs from schema, host and path (or from a
 * Context), checking whether a Uri is valid and a schema supported, encoding and parsing values,
 * adding params to URLs, reading query params, and opening a schema with a LinkCallback. isEnabled
 * is a mutable switch whose effect lies with implementations.
 */
package com.ss.android.application.app.schema.api

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.ss.android.application.app.schema.LinkCallback
import com.ss.android.utils.app.ParamBuilder

interface SchemaHelper {
    var isEnabled: Boolean

    fun formatBoolean(key: String, value: Boolean): String

    fun buildUrl(schema: String, host: String, path: String): String

    fun resolveRoute(paramBuilder: ParamBuilder): LinkCallback

    fun isValidUri(uri: Uri?): Boolean

    fun isSchemaSupported(schema: String): Boolean

    fun encodeValue(paramValue: String?): String

    fun parseUri(url: String?): Uri?

    fun appendUriParam(url: String?, uri: Uri?): String

    fun handleUri(uri: Uri?)

    /**
     * The result is nullable, so callers must handle a missing query.
     */
    fun bundleToQuery(bundle: Bundle?): String?

    fun appendParam(url: String?, param: String?): String

    fun openSchema(context: Context, schema: String, host: String, path: String, callback: LinkCallback)

    fun buildSchemaUrl(context: Context, host: String, path: String): String

    fun getQueryParam(uri: Uri, paramName: String): String?
}
