package com.ss.android.commentcore.list.model

/**
 * The footer while the next page of comments is loading.
 */
class LoadingItem : FooterBase()
