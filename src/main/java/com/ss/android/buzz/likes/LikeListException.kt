/*
 * A runtime exception that carries a message and an optional cause.
 */
package com.ss.android.buzz.likes

class LikeListException @JvmOverloads constructor(msg: String, e: Throwable? = null) : RuntimeException(msg, e)
