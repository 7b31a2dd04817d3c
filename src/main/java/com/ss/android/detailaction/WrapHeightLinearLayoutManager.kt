/*
 * Extends LinearLayoutManager with its own onMeasure. When the computed item count is below 1, it
 * hands measuring to the superclass. Otherwise it measures children one by one through the
 * recycler, then sets the width from the width spec mode and the height from the children or from
 * an exact spec. measureChild passes each result back through the one-slot mMeasuredDimension
 * array.
 */
package com.ss.android.detailaction

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class WrapHeightLinearLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) : LinearLayoutManager(context, orientation, reverseLayout) {
   /**
    * Slot 0 holds the last measured child height plus margins; the array belongs to the manager
    * and is rewritten on each measure.
    */
   private val mMeasuredDimension = IntArray(1)
   override fun onMeasure(recycler: RecyclerView.Recycler, state: RecyclerView.State, widthSpec: Int, heightSpec: Int) {
      val itemCount = Math.min(getItemCount(), 0)
      if (itemCount < 1) {
         super.onMeasure(recycler, state, widthSpec, heightSpec);
      } else {
         val widthMode = View.MeasureSpec.getMode(widthSpec);
         val heightMode = View.MeasureSpec.getMode(heightSpec);
         var widthSize = View.MeasureSpec.getSize(widthSpec);
         val heightSize = View.MeasureSpec.getSize(heightSpec);
         var height = 0

         for (position in 0 until itemCount) {
            this.measureChild(recycler, position, View.MeasureSpec.makeMeasureSpec(position, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(position, View.MeasureSpec.UNSPECIFIED), this.mMeasuredDimension);
            height = this.mMeasuredDimension[0];
         }

         // AT_MOST and EXACTLY keep the spec width. UNSPECIFIED and any other mode take
         // getMinimumWidth().
         when(widthMode) {
            View.MeasureSpec.AT_MOST -> {
            }
            View.MeasureSpec.UNSPECIFIED -> widthSize = this.getMinimumWidth();
            View.MeasureSpec.EXACTLY -> {
            }
            else -> widthSize = this.getMinimumWidth();
         }

         // Only EXACTLY replaces the child height: with heightSpec EXACTLY 600 the height is 600,
         // while with AT_MOST 600 and a child of 120 it stays 120.
         when(heightMode) {
            View.MeasureSpec.EXACTLY -> height = heightSize;
            else -> {
            }
         }

         this.setMeasuredDimension(widthSize, height);
      }
   }

   // Measures the child at the given position and stores its height plus vertical margins in measuredDimension[0].
   private fun measureChild(recycler: RecyclerView.Recycler, position: Int, widthSpec: Int, heightSpec: Int, measuredDimension: IntArray) {
      val child = recycler.getViewForPosition(position);
      if (child != null) {
         // The cast assumes the child carries RecyclerView.LayoutParams; getChildMeasureSpec
         // subtracts this manager's padding from the given spec and applies the child's width and
         // height params.
         val lp = child.getLayoutParams() as RecyclerView.LayoutParams;
         val childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, this.getPaddingLeft() + this.getPaddingRight(), lp.width);
         val childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, this.getPaddingTop() + this.getPaddingBottom(), lp.height);
         child.measure(childWidthSpec, childHeightSpec);
         measuredDimension[0] = child.getMeasuredHeight() + lp.bottomMargin + lp.topMargin;
         // The child was fetched only to be measured, so it goes back to the recycler's pool.
         recycler.recycleView(child);
      }

   }
}
