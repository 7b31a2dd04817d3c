package com.ss.android.topbuzz.feature.card.contract

import com.ss.android.topbuzz.feed.card.base.FeedHolder

/** The card factories' name for a feed card holder. */
typealias FeedViewHolder = FeedHolder
