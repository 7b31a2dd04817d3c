package com.ss.android.application.article.feed.diff

/**
 * An interface for detecting and dispatching events to adapters; implementations compare the
 * properties of old and new data to tell whether they changed.
 *
 *  Methods [DiffItem.areItemsTheSame] and [DiffItem.areContentsTheSame] correspond to the
 *  `DiffUtil.Callback`'s corresponding methods.
 *
 * If the item types are not the same, [DiffItem.areItemsTheSame] and [DiffItem.areContentsTheSame]
 * MUST return false.
 */
interface DiffItem<T> {
    /**
     * Must return false when other is a different item type.
     */
    fun areItemsTheSame(other: DiffItem<T>): Boolean
    fun areContentsTheSame(other: DiffItem<T>): Boolean
    /**
     * Null means no partial-bind payload, so the adapter rebinds the whole changed item.
     */
    fun getChangePayload(other: DiffItem<T>): Any? = null
}
