/*
 * Opens a bottom sheet dialog at a fixed height. After the parent setup, it sets the sheet's peek
 * height and view height to that value, opens the sheet expanded, and sizes the window to that
 * height plus the system navigation bar height, anchored at the bottom. Back presses can be
 * consumed by a handler before the default handling runs.
 */
package com.ss.android.uilib.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.ss.android.article.mynews.br.R

open class FixedHeightBottomSheetDialog(
        context: Context,
        theme: Int,
        private val peekHeight: Int
) : PeekBottomSheetDialog(context, theme) {
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 适配底部虚拟导航栏
        val identifier = context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
        // This height is added to the window height below, so the window spans the sheet plus the
        // navigation bar area.
        val navigationBarHeight = context.resources.getDimensionPixelSize(identifier)
        window?.findViewById<View>(R.id.design_bottom_sheet)?.let {
            BottomSheetBehavior.from(it).let { behavior ->
                behavior.peekHeight = peekHeight
                // Because the peek height equals the sheet height, opening expanded shows the full
                // fixed height at once.
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
            it.layoutParams.height = peekHeight
            
            window?.setLayout(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    peekHeight + navigationBarHeight
            )
            window?.setGravity(Gravity.BOTTOM)
        }
    }
    
    fun interface BackPressHandler {
        fun handleBackPress(): Boolean
    }
    
    private var backPressHandler: BackPressHandler? = null
    
    override fun onBackPressed() {
        // A handler that returns true consumes the back press; a null handler or a false result
        // falls through to the default behavior.
        if (backPressHandler?.handleBackPress() == true) return
        super.onBackPressed()
    }
}
