package com.ss.android.commentcore.list.item

import com.ss.android.commentcore.list.model.ItemBase

/**
 * The row under a comment's replies that opens the rest of them.
 */
class ReplyFooterItem : ItemBase()
