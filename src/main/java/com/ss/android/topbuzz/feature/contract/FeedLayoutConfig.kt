/*
 * Describes a feed list's layout as margins, paddings, item-count limits, span count, spacing,
 * view type, size, offset and an enabled flag. It also maps feed list styles and cell types to
 * card layouts for preloading through default methods. DefaultFeedLayoutConfig returns 0 for every
 * number and false for isEnabled. It keeps every default card mapping, so it enables nothing and
 * preloads no card.
 */
package com.ss.android.topbuzz.feature.contract

interface FeedLayoutConfig {

    val topMargin: Int

    val bottomMargin: Int

    val leftMargin: Int

    val rightMargin: Int

    val paddingStart: Int

    val paddingEnd: Int

    /**
     * The interface does not require minItems to be at most maxItems.
     */
    val maxItems: Int

    val minItems: Int

    val spanCount: Int

    val itemSpacing: Int

    val lineSpacing: Int

    val viewType: Int

    val width: Int

    val height: Int

    val offset: Int

    val isEnabled: Boolean

    /**
     * The card (layout id) that a feed list style or cell type shows, for preloading its view;
     * -1 when this config has no card for it, and then nothing is preloaded.
     */
    fun cardTypeForStyle0(): Int = -1

    fun cardTypeForStyle1(): Int = -1

    fun cardTypeForStyle2(): Int = -1

    fun cardTypeForStyle3(): Int = -1

    fun cardTypeForStyle6(): Int = -1

    /**
     * The cell variants keep the same -1 rule as the styles above, for cell types 90, 414 and 415.
     */
    fun cardTypeForCell90(): Int = -1

    fun cardTypeForCell414(): Int = -1

    fun cardTypeForCell415(): Int = -1

    class DefaultFeedLayoutConfig : FeedLayoutConfig {
        override val topMargin: Int
            get() = 0
        override val bottomMargin: Int
            get() = 0
        override val leftMargin: Int
            get() = 0
        override val rightMargin: Int
            get() = 0
        override val paddingStart: Int
            get() = 0
        override val paddingEnd: Int
            get() = 0
        override val maxItems: Int
            get() = 0
        override val minItems: Int
            get() = 0
        override val spanCount: Int
            get() = 0
        override val itemSpacing: Int
            get() = 0
        override val lineSpacing: Int
            get() = 0
        override val viewType: Int
            get() = 0
        override val width: Int
            get() = 0
        override val height: Int
            get() = 0
        override val offset: Int
            get() = 0
        override val isEnabled: Boolean
            get() = false

    }

}
