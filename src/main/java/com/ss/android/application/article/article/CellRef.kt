package com.ss.android.application.article.article

/** A feed cell reference is the FeedItem itself (the holders' bind(FeedItem, ...) take it). */
typealias CellRef = FeedItem
