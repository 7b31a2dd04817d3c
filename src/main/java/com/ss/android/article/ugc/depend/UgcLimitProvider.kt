/*
 * Supplies one integer limit through getLimit, which takes no arguments.
 */
package com.ss.android.article.ugc.depend

interface UgcLimitProvider {
    fun getLimit(): Int
}
