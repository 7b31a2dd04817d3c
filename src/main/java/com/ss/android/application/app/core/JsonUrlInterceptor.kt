/*
 * Hook that receives a JSONArray and decides on URLs; the nested no-op ignores arrays and
 * intercepts nothing.
 */
package com.ss.android.application.app.core

import org.json.JSONArray

interface JsonUrlInterceptor : com.c.a.a.a.a {
    fun handleJsonArray(array: JSONArray)

    fun interceptUrl(url: String): Boolean

    class NoOpJsonUrlInterceptor : JsonUrlInterceptor {
        override fun handleJsonArray(array: JSONArray) {}

        override fun interceptUrl(url: String): Boolean = false
    }
}
