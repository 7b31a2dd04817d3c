/*
 * Draws a thin line under each visible match row of the schedule list, inset 16dp from both padded
 * sides. During onDraw it looks up each attached child's adapter item and draws only when that
 * item is a FootballMatchItemModel, so header, date and placeholder rows get no line.
 */
package com.ss.android.application.app.football.schedule.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.app.football.entity.FootballMatchItemModel
import com.ss.android.article.mynews.br.R
import com.ss.android.utils.dpToPx
import me.drakeet.multitype.MultiTypeAdapter

internal class MatchDividerDecoration(private val context: Context) : RecyclerView.ItemDecoration() {
  private val paint: Paint = Paint().also { it.color = context.resources.getColor(R.color.C5_test) }
  private val horizontalInset: Float = 16.dpToPx(context)
  private val dividerHeight: Float = 1.dpToPx(context)

  override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
    super.onDraw(c, parent, state)
    c.save()

    val startX = parent.paddingLeft + horizontalInset
    val endX = parent.width - parent.paddingRight - horizontalInset

    for (i in 0 until parent.childCount) {
      val child = parent.getChildAt(i)
      val pos = parent.getChildAdapterPosition(child)

      parent.adapter?.let {
        // A child that is being removed or not yet bound reports a negative position, and the
        // upper bound check keeps the items lookup inside the list.
        if (pos < 0) {
          return@let
        }

        if (pos >= it.itemCount) {
          return@let
        }

        if (it is MultiTypeAdapter) {
          if (!isMatchItem(it.items[pos])) {
            return@let
          }

          // The rectangle fills the last dividerHeight pixels inside the child's bottom edge. For
          // example, a 1dp line at a density of 2 covers bottom minus 2 up to bottom.
          c.drawRect(startX, child.bottom - dividerHeight, endX, child.bottom.toFloat(), paint)
        }
      }
    }

    c.restore()
  }

  private fun isMatchItem(item: Any?) = item is FootballMatchItemModel

}
