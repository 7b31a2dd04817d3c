package com.ss.android.commentcore.list.item

import com.ss.android.commentcore.list.model.ItemBase

/**
 * The tip that asks the user to write the first reply.
 */
class WriteCommentTipItem : ItemBase()
