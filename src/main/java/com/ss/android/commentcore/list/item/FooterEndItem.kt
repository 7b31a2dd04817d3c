package com.ss.android.commentcore.list.item

import com.ss.android.commentcore.list.model.FooterBase

/**
 * The footer once every comment has been loaded.
 */
class FooterEndItem : FooterBase()
