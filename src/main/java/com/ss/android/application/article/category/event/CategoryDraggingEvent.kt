package com.ss.android.application.article.category.event

/**
 * Posted while a category is dragged in the category panel; dragging is false once it is dropped.
 */
class CategoryDraggingEvent(val dragging: Boolean)
