package com.ss.android.application.article.category.event

/**
 * Posted when the list of categories has changed and the tab strip should be rebuilt.
 */
class CategoryChangeEvent
