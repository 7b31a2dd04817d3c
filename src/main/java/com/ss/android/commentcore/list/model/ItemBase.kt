package com.ss.android.commentcore.list.model

/**
 * A row that carries no data of its own, so two rows of one kind are the same row.
 */
abstract class ItemBase : CommentListItem2() {
    override fun equals(other: Any?): Boolean = other != null && other.javaClass == javaClass

    override fun hashCode(): Int = javaClass.hashCode()
}
