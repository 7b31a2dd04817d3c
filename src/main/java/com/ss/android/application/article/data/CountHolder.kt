/*
 * Wraps one immutable Int so it can be passed around as an object.
 */
package com.ss.android.application.article.data

class CountHolder(val value: Int)
