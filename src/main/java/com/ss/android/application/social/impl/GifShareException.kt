/*
 * Exception that keeps a numeric code and passes its message to Exception.
 */
package com.ss.android.application.social.impl

class GifShareException(val code: Int, msg: String) : Exception(msg)
