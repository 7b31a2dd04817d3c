package com.ss.android.utils.app

import android.net.Uri

/** Query parameters of links. */
object UriParamHelper {
    /** The url with key=value added to its query; a null url stays null, a null value adds nothing. */
    @JvmStatic
    fun appendParam(url: String?, key: String, value: String?): String? {
        if (url == null || value == null) {
            return url
        }
        return Uri.parse(url).buildUpon().appendQueryParameter(key, value).build().toString()
    }

    /** The decoded value of the query parameter, or null when the uri or the parameter is missing. */
    @JvmStatic
    fun getQueryParam(uri: Uri?, key: String): String? = try {
        uri?.getQueryParameter(key)
    } catch (e: UnsupportedOperationException) {
        // a uri that is not hierarchical (e.g. mailto:) has no query
        null
    }
}
