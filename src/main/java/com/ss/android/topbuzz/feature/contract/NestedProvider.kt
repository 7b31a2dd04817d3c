/*
 * A FeedCardView that may carry a nested ToggleableView, or null.
 */
package com.ss.android.topbuzz.feature.contract

/**
 * 嵌套子viewholder
 */
interface NestedProvider : FeedCardView {
    val toggleableView: ToggleableView?
}
