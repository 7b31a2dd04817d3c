package com.ss.android.commentcore.list.item

import com.ss.android.commentcore.list.model.ItemBase

/**
 * The title above the hot replies of a comment.
 */
class HotRepliesTitleItem : ItemBase()
