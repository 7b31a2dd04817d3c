/*
 * Lays the view out at its own measured size, selects it without animation, and draws it twice
 * into fresh bitmaps compared with Bitmap.sameAs, which compares pixels.
 */
package com.ss.android.application.article.detail

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.ss.android.article.mynews.br.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/** The selected icon without animation: a redraw shows what the first draw showed. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AnimationImageWithCircleViewTest {

    @Test
    fun aSelectionWithoutAnimationRedrawsTheSelectedPictureAlone() {
        val view = AnimationImageWithCircleView(RuntimeEnvironment.getApplication())
        view.setImageResources(R.drawable.bury_ic, R.drawable.bg_no_image, false)
        // A 0 UNSPECIFIED spec sets no limit, so the measured size comes from the view's own
        // content, and layout uses exactly that size.
        val any = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(any, any)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        // The false second argument asks for no animation. Because of that, nothing should change
        // between the two draws.
        view.setSelectedAnimated(true, false)
        fun draw() = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }

        val first = draw()
        assertTrue(first.sameAs(draw()))
    }
}
