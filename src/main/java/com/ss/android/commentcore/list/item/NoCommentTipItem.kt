package com.ss.android.commentcore.list.item

import com.ss.android.commentcore.list.model.ItemBase

/**
 * The tip shown when a comment has no reply yet.
 */
class NoCommentTipItem : ItemBase()
