/*
 * Encodes a query map into a string; NullQueryMapEncoder returns null for every map, empty ones
 * included.
 */
package com.ss.android.framework.retrofit

interface QueryMapEncoder {
    fun encodeQueryMap(queryMap: Map<String, Any?>): String?

    class NullQueryMapEncoder : QueryMapEncoder {
        override fun encodeQueryMap(queryMap: Map<String, Any?>): String? {
            return null
        }

    }
}
