package com.ss.android.topbuzz.feature.feed.contract

import com.ss.android.topbuzz.feed.card.base.FeedHolder

/** The local-channel service's name for a feed card holder, [FeedHolder]. */
typealias FeedItemViewHolder = FeedHolder
