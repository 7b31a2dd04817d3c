package com.ss.android.application.app.search

/**
 * Told when the trending hot words change, so the search box can show the new hint.
 */
interface SearchListener {
    fun refreshSearchHint()
}
