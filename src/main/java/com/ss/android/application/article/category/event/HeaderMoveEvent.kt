package com.ss.android.application.article.category.event

/**
 * Tells the home page whether the header with the category strip may move with the list.
 */
class HeaderMoveEvent(@JvmField val canMove: Boolean)
