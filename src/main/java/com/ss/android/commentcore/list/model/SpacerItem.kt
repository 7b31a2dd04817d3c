package com.ss.android.commentcore.list.model

/**
 * A blank gap between two groups of rows.
 */
class SpacerItem : ItemBase()
