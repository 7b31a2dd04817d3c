/*
 * Controls a large-image dialog: it shows the dialog with an optional source Rect and animation
 * flags, attaches a DetailActionListener, dismisses it, and reports whether it is visible. Every
 * method has a default.
 */
package com.bytedance.i18n.business.largeimage.service

import android.app.Activity
import android.graphics.Rect
import androidx.fragment.app.FragmentManager
import com.ss.android.application.article.largeimage.DetailActionListener

interface LargeImageDialogController {
    fun showDialog(
        activity: Activity?,
        fragmentManager: FragmentManager?,
        tag: String?,
        rect: Rect?,
        withAnim: Boolean,
        isAnimFromBottomRight: Boolean) {}

    fun setListener(lisenner: DetailActionListener) {}

    fun dismiss() {}

    fun isShowing(): Boolean = false

    /**
     * Uses every default, so it never shows anything and isShowing stays false.
     */
    class DefaultLargeImageDialogController : LargeImageDialogController {
    }
}
