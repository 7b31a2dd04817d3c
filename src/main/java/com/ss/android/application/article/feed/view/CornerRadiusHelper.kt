/*
 * Builds the eight-float corner-radius arrays that the image request builder's setRadii takes,
 * with dp values converted to pixels using the given context's display metrics. Each corner fills
 * two neighbouring entries (x and y radius), in the order top-left, top-right, bottom-right,
 * bottom-left, as cornerRadii shows. A single shared default of 6 dp is exposed through getRadius
 * so callers can pass it back into cornerRadii.
 */
package com.ss.android.application.article.feed.view

import android.content.Context
import android.util.TypedValue
import com.ss.android.topbuzz.feature.contract.ImageHolderConfig

object CornerRadiusHelper : ImageHolderConfig {
    /**
     * Held in dp, not pixels; getRadius returns it unconverted, so it must go through uniformRadii
     * or cornerRadii before use as a radius.
     */
    private var cornerRadiusDp: Int = 6

    override fun getRadius(): Int = cornerRadiusDp

    override fun uniformRadii(radius: Int, context: Context): FloatArray {
        val r = dpToPx(radius, context)
        return floatArrayOf(
            r, r,
            r, r,
            r, r,
            r, r
        )
    }

    /**
     * Needs no context, because zero dp is zero pixels at any density.
     */
    override fun zeroRadii(): FloatArray {
        return floatArrayOf(
            0f, 0f,
            0f, 0f,
            0f, 0f,
            0f, 0f
        )
    }

    override fun cornerRadii(
        topLeft: Int,
        topRight: Int,
        bottomRight: Int,
        bottomLeft: Int,
        context: Context
    ): FloatArray {
        return floatArrayOf(
            dpToPx(topLeft, context), dpToPx(topLeft, context),
            dpToPx(topRight, context), dpToPx(topRight, context),
            dpToPx(bottomRight, context), dpToPx(bottomRight, context),
            dpToPx(bottomLeft, context), dpToPx(bottomLeft, context)
        )
    }

    /**
     * Scales by screen density, e.g. 6 dp at density 2.0 gives 12f px and at 3.0 gives 18f px.
     */
    private fun dpToPx(dp: Int, context: Context): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            context.resources.displayMetrics
        )
    }
}
