package com.ss.android.application.article.category.event

/**
 * Posted when the pull-to-refresh guide ends; byPull tells whether the user dismissed it by
 * pulling the list.
 */
class CategoryScrollEvent(val byPull: Boolean)
