package com.ss.android.application.app.search

/**
 * The search-box side of [SearchListener] (the main page implements it).
 */
interface SearchHintListener : SearchListener
