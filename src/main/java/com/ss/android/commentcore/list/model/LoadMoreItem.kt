package com.ss.android.commentcore.list.model

/**
 * A row the user taps to load more comments.
 */
class LoadMoreItem : ItemBase()
