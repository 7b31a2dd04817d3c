/*
 * Makes the status bar see-through and lays a black overlay of a chosen alpha under it.
 * applyTranslucent sets the window flags first and then adds or updates the overlay inside the
 * activity's content view. The overlay is found again by a fixed view id, so repeated calls reuse
 * one view rather than stacking new ones. Below KitKat nothing is changed.
 */
package com.ss.android.application.app.opinions.hashtag

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import com.ss.android.article.mynews.br.R

object StatusBarHelper {

    private val fakeStatusBarViewId = R.id.statusbarutil_fake_status_bar_view
    private val fakeStatusBarOverViewId = R.id.statusbarutil_fake_status_bar_over_view
    private val translucentViewId = R.id.statusbarutil_translucent_view

    fun applyTranslucent(activity: Activity, alpha: Int) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return
        }
        StatusBarHelper.setWindowFlags(activity)
        StatusBarHelper.addTranslucentView(activity, alpha)
    }

    fun addTranslucentView(activity: Activity, alpha: Int) {
        // The content view is cast to ViewGroup so the overlay can be added to it as a child.
        val contentView = activity.findViewById<View>(android.R.id.content) as ViewGroup
        var fakeTranslucentView = contentView.findViewById<View>(StatusBarHelper.translucentViewId)
        // An existing overlay is made visible again if it was GONE and gets the new color, so
        // calling this again only changes the alpha.
        if (fakeTranslucentView != null) {
            if (fakeTranslucentView.visibility == View.GONE) {
                fakeTranslucentView.visibility = View.VISIBLE
            }
            // alpha is the 0 to 255 alpha channel of pure black; 102 gives about 40 percent black.
            fakeTranslucentView.setBackgroundColor(Color.argb(alpha, 0, 0, 0))
        } else {
            contentView.addView(createTranslucentView(activity, alpha))
        }
    }


    private fun setWindowFlags(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Draw the system bar background ourselves with a transparent status bar.
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            activity.window.statusBarColor = Color.TRANSPARENT
            // The fullscreen and stable layout flags are ORed into the existing visibility bits,
            // keeping the others, so content is laid out under the status bar.
            activity.window.decorView.systemUiVisibility = activity.window.decorView.systemUiVisibility or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } else {
            // On KitKat up to Lollipop the translucent status flag is the way to get a see-through
            // bar.
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    fun createTranslucentView(activity: Activity, alpha: Int): View {
        val view = View(activity)
        // The overlay is full width and exactly the status bar's height.
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                StatusBarHelper.getStatusBarHeight(activity))
        view.layoutParams = params
        view.setBackgroundColor(Color.argb(alpha, 0, 0, 0))
        view.id = StatusBarHelper.translucentViewId
        return view
    }

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        // The height is the platform dimen named "status_bar_height"; if that lookup finds no id,
        // getDimensionPixelSize throws Resources.NotFoundException.
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        val statusBarHeight = context.resources.getDimensionPixelSize(resourceId)

        return statusBarHeight
    }
}
