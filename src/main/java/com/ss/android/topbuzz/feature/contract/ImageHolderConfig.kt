package com.ss.android.topbuzz.feature.contract

import android.content.Context

/**
 * The rounded corners of the images of feed cards: the radius in dp, and the eight corner radii in
 * px (an x and a y for top-left, top-right, bottom-right and bottom-left) that a drawable takes.
 */
interface ImageHolderConfig {

    fun getRadius(): Int

    fun uniformRadii(radius: Int, context: Context): FloatArray

    fun zeroRadii(): FloatArray

    fun cornerRadii(topLeft: Int, topRight: Int, bottomRight: Int, bottomLeft: Int, context: Context): FloatArray
}
