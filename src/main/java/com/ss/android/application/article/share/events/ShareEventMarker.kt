/*
 * Declares an empty class with no members or state.
 */
package com.ss.android.application.article.share.events

class ShareEventMarker
