/*
 * Exception with no message, constructed from a url string.
 */
package com.ss.android.application.social.impl

class DownloadUnknownException(url: String) : Exception()
