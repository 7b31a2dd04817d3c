/*
 * Describes a feed view piece that callers add to a container, match against a view or tag, reset,
 * measure, animate and show.
 */
package com.ss.android.topbuzz.feature.contract

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation

interface FeedItemView {
    fun addTo(container: ViewGroup?)
    // may match by a tag
    fun matches(view: View?, tag: String?): Boolean
    fun reset()

    fun getBounds(): Rect

    fun setClickListener(listener: View.OnClickListener?)
    fun startAnimation(animation: Animation?)
    fun show()
    fun isVisible(): Boolean
}
