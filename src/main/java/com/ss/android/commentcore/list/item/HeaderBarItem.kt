package com.ss.android.commentcore.list.item

import com.ss.android.commentcore.list.model.ItemBase

/**
 * The bar at the head of a comment list (its title and sort).
 */
class HeaderBarItem : ItemBase()
