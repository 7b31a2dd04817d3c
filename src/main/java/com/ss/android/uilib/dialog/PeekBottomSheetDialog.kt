/*
 * Keeps a bottom sheet's peek height in step with its laid-out height. Each onStart finds the
 * sheet view and attaches a layout listener that resets the peek height while the sheet is
 * collapsed. onStop removes the listener stored by the latest onStart, so starts and stops must
 * pair up.
 */
package com.ss.android.uilib.dialog

import android.content.Context
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ss.android.article.mynews.br.R
import kotlin.math.min

open class PeekBottomSheetDialog(context: Context, theme: Int) : BottomSheetDialog(context, theme) {
    private var bottomSheetView: View? = null
    private var layoutChangeListener: View.OnLayoutChangeListener? = null

    override fun onStart() {
        super.onStart()
        bottomSheetView = this@PeekBottomSheetDialog.findViewById(R.id.design_bottom_sheet)
        // The !! makes this throw when the dialog has no design_bottom_sheet view.
        val sheetBehavior = BottomSheetBehavior.from(bottomSheetView!!)

        layoutChangeListener =
                object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                            view: View?,
                            left: Int,
                            top: Int,
                            right: Int,
                            bottom: Int,
                            oldLeft: Int,
                            oldTop: Int,
                            oldRight: Int,
                            oldBottom: Int
                    ) {
                        if (sheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
                            // bottom - top is the new laid-out height, which normally equals the
                            // view's height, so a sheet laid out at 600 px gets a 600 px peek; a
                            // null view gives a peek of 0.
                            sheetBehavior.peekHeight = min(bottomSheetView?.height ?: 0, bottom - top)
                        }
                    }
                }
        bottomSheetView?.addOnLayoutChangeListener(layoutChangeListener)
    }

    override fun onStop() {
        super.onStop()
        bottomSheetView?.removeOnLayoutChangeListener(layoutChangeListener)
    }
}
