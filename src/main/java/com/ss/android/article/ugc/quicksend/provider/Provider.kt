/*
 * Declares an empty Provider interface whose only member is an empty companion object.
 */
package com.ss.android.article.ugc.quicksend.provider

interface Provider {
    companion object
}
