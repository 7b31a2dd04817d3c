package com.ss.android.topbuzz.feature.card.contract

/**
 * The layout settings of a feed list's cards (column size, screen size, time format), as a feed list hands
 * them out through FeedCardView.cardLayoutConfig.
 */
interface CardLayoutConfig
