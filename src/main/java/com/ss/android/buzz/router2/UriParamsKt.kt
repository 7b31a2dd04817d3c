/*
 * Query parameter readers on Uri that return a default value instead of throwing.
 */
@file:JvmName("UriParamsKt")

package com.ss.android.buzz.router2

import android.net.Uri

@JvmName("optLong")
fun Uri.optLongParam(paramKey: String, defaultValue: Long) =
    try {
        // A missing key trips the !! and text like "abc" fails toLong; both cases return
        // defaultValue.
        this.getQueryParameter(paramKey)!!.toLong()
    } catch (e: Exception) {
        defaultValue
    }

@JvmName("optInt")
fun Uri.optIntParam(paramKey: String, defaultValue: Int) =
    try {
        this.getQueryParameter(paramKey)!!.toInt()
    } catch (e: Exception) {
        defaultValue
    }

@JvmName("optString")
fun Uri.optParameterString(paramKey: String, defaultValue: String = "") =
    try {
        // Replacing + with %20 makes a + decode as a space, so section=a+b gives "a b".
        Uri.parse(this.toString().replace("+", "%20")).getQueryParameter(paramKey) ?: defaultValue
    } catch (e: Exception) {
        defaultValue
    }
