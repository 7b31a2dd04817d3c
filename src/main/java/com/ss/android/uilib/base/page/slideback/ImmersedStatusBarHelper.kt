package com.ss.android.uilib.base.page.slideback

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils

/**
 * Lays a page out under the status bar (immersive) and sets the bar's colour and icon shade as its
 * [ImmersedStatusBarConfig] says.
 */
class ImmersedStatusBarHelper(private val activity: Activity, private val config: ImmersedStatusBarConfig) {

    /** How the page meets the status bar; every setter returns the config so that calls chain. */
    open class ImmersedStatusBarConfig {
        var fitsSystemWindows = false
            private set
        var immersive = false
            private set
        var lightStatusBar = false
            private set
        var autoLightStatusBar = false
            private set
        var transparentStatusBar = false
            private set
        var statusBarColorRes = 0
            private set

        /** The page's content keeps clear of the status bar. */
        fun setFitsSystemWindows(fits: Boolean): ImmersedStatusBarConfig = apply { fitsSystemWindows = fits }

        /** The page is drawn under the status bar. */
        fun setImmersive(immersive: Boolean): ImmersedStatusBarConfig = apply { this.immersive = immersive }

        /** Dark icons on a light status bar. */
        fun setLightStatusBar(light: Boolean): ImmersedStatusBarConfig = apply { lightStatusBar = light }

        /** Dark or light icons as the status bar's colour asks. */
        fun setAutoLightStatusBar(auto: Boolean): ImmersedStatusBarConfig = apply { autoLightStatusBar = auto }

        fun setTransparentStatusBar(transparent: Boolean): ImmersedStatusBarConfig = apply { transparentStatusBar = transparent }

        fun setStatusBarColor(colorRes: Int): ImmersedStatusBarConfig = apply { statusBarColorRes = colorRes }
    }

    /** The config under the name that the pages build it with. */
    class Builder : ImmersedStatusBarConfig()

    @Suppress("DEPRECATION")
    fun setup() {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        var flags = window.decorView.systemUiVisibility
        if (config.immersive) {
            flags = flags or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        window.decorView.systemUiVisibility = flags
        when {
            config.transparentStatusBar -> applyColor(Color.TRANSPARENT)
            config.statusBarColorRes != 0 -> setStatusBarColor(config.statusBarColorRes)
            else -> applyLight(config.lightStatusBar)
        }
    }

    fun setStatusBarColor(colorRes: Int) {
        applyColor(ContextCompat.getColor(activity, colorRes))
    }

    private fun applyColor(color: Int) {
        activity.window.statusBarColor = color
        val light = if (config.autoLightStatusBar && Color.alpha(color) > 0) {
            ColorUtils.calculateLuminance(color) > 0.5
        } else {
            config.lightStatusBar
        }
        applyLight(light)
    }

    @Suppress("DEPRECATION")
    private fun applyLight(light: Boolean) {
        val decor = activity.window.decorView
        decor.systemUiVisibility = if (light) {
            decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }

    /** From the page's onContentChanged: its content keeps clear of the bar when so configured. */
    fun onContentChanged() {
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        val root = content.getChildAt(0) ?: return
        root.fitsSystemWindows = config.fitsSystemWindows
        root.requestApplyInsets()
    }
}
