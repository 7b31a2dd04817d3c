package com.ss.android.application.article.category.event

/**
 * Posted when the categories of the current tab should be fetched again, e.g. after a setting
 * that changes them.
 */
class CategoryRefreshEvent
