/*
 * Measures and draws a link as an icon square of the paint's text size followed by the link text,
 * tinting both with color.
 */
package com.ss.android.uilib.edittext.at

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.style.DynamicDrawableSpan
import android.text.style.ReplacementSpan
import androidx.core.content.ContextCompat

/**
 * Stands in rich text for a web link: the link icon, one text size square, followed by the link
 * text, both in the span's colour. verticalAlignment is one of DynamicDrawableSpan's ALIGN_ values.
 */
class HeloLinkSpan(context: Context, iconRes: Int, private val verticalAlignment: Int) : ReplacementSpan() {
    /**
     * mutate() gives this span its own drawable state, so setTint does not recolour other users of
     * the same resource.
     */
    private val icon = ContextCompat.getDrawable(context, iconRes)?.mutate()
    private var linkText = ""
    var color: Int = Color.BLUE
    var url: String? = null

    fun setLinkText(text: String) {
        linkText = text
    }

    /**
     * Only the width is set: text size 40 and link text 120 wide give 160. fm is left alone, so
     * the line height is unchanged.
     */
    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int =
        paint.textSize.toInt() + paint.measureText(linkText).toInt()

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val size = paint.textSize.toInt()
        // ALIGN_BASELINE sits the icon on the baseline y, and ALIGN_CENTER centres it between top
        // and bottom (top 0, bottom 60, size 40 gives 10). Any other value rests it on bottom.
        val iconTop = when (verticalAlignment) {
            DynamicDrawableSpan.ALIGN_BASELINE -> y - size
            DynamicDrawableSpan.ALIGN_CENTER -> top + (bottom - top - size) / 2
            else -> bottom - size
        }
        icon?.let {
            it.setBounds(0, 0, size, size)
            it.setTint(color)
            canvas.save()
            canvas.translate(x, iconTop.toFloat())
            it.draw(canvas)
            canvas.restore()
        }
        // The paint is shared with the surrounding text, so its colour is put back afterwards.
        val oldColor = paint.color
        paint.color = color
        canvas.drawText(linkText, x + size, y.toFloat(), paint)
        paint.color = oldColor
    }
}
