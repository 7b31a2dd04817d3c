@file:JvmName("ThrowableStrings")

package com.ss.android.utils

/** The error's class and message for an event field, e.g. "IOException: timeout". */
fun Throwable.toErrorString(): String =
    if (message.isNullOrEmpty()) javaClass.simpleName else "${javaClass.simpleName}: $message"
