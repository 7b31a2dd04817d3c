/*
 * Pairs an optional value of any type with a count, defaulting to null and 0.
 */
package com.ss.android.application.article.data

class ValueHolder(val value: Any? = null, val count: Int = 0)
