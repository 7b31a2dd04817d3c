package com.ss.android.application.article.notification

/**
 * The server answered, but its response was not a successful notification page.
 */
class SeverErrorException : Exception("server error")
