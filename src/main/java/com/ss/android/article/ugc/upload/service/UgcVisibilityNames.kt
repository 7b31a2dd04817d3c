/*
 * Maps visibility codes to names, for example 5 to "friend". Any other code yields an empty
 * string.
 */
package com.ss.android.article.ugc.upload.service

fun visibilityName(visibility: Int): String = when (visibility) {
    1 -> "public"
    5 -> "friend"
    3 -> "me"
    4 -> "none"
    else -> ""
}
