package com.ss.android.uilib.indicator

/**
 * How far a tab indicator's two edges have moved towards the next tab at a page offset of 0..1.
 * [LINEAR] moves both edges with the page; [SMART] lets the leading edge run ahead and the other
 * follow, so the indicator stretches and shrinks back on the way.
 */
abstract class IndicatorInterpolator {
    /** The share of the way that the edge on the start side has gone. */
    abstract fun getStartFactor(offset: Float): Float

    /** The share of the way that the edge on the end side has gone. */
    abstract fun getEndFactor(offset: Float): Float

    private object Linear : IndicatorInterpolator() {
        override fun getStartFactor(offset: Float) = offset

        override fun getEndFactor(offset: Float) = offset
    }

    private object Smart : IndicatorInterpolator() {
        override fun getStartFactor(offset: Float) = offset * offset

        override fun getEndFactor(offset: Float) = 1 - (1 - offset) * (1 - offset)
    }

    companion object {
        const val LINEAR = 0
        const val SMART = 1

        @JvmStatic
        fun create(type: Int): IndicatorInterpolator = if (type == SMART) Smart else Linear
    }
}
