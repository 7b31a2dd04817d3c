package com.ss.android.commentcore.list.model

/**
 * Shown in place of the comments when there are none.
 */
class EmptyStateItem : ItemBase()
