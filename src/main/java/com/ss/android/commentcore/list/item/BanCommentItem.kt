package com.ss.android.commentcore.list.item

import com.ss.android.commentcore.list.model.ItemBase

/**
 * Stands for the comments when commenting is closed.
 */
class BanCommentItem : ItemBase()
