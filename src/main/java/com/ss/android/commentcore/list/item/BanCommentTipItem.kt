package com.ss.android.commentcore.list.item

import com.ss.android.commentcore.list.model.ItemBase

/**
 * The tip that tells why commenting is closed.
 */
class BanCommentTipItem : ItemBase()
