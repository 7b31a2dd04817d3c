/*
 * Shows a small floating guide over other apps after a share, and runs shareWhatsapp when the user
 * taps it. confirm checks the remote setting and waits one second. It then adds the view to a
 * system overlay window if the context is usable and overlays are allowed. Another delayed task
 * removes the view later. dismiss removes it once and cancels all pending tasks on the main-thread
 * handler.
 */
package com.ss.android.application.social.whatsapp

import android.app.Activity
import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.ss.android.application.article.share.ShareDialog2
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.BuzzSPModel
import com.ss.android.buzz.event.BuzzEvents
import com.ss.android.buzz.event.send
import com.ss.android.framework.statistic.ThrowableReporter
import com.ss.android.utils.context.isUnavailable
import com.ss.android.utils.dpToPx

/**
 * Floating guide view shown in a system overlay window; a tap on it shares to WhatsApp.
 */
class WhatsAppGuideOverlay(
    shareProxyActivity: Activity,
    val shareWhatsapp: () -> Unit
) : ShareDialog2 {

    private val activity = shareProxyActivity
    val context: Context = activity
    private val handler = Handler(Looper.getMainLooper())
    private val windowManager = context.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private val layoutParams =
        WindowManager.LayoutParams().apply {
            // From Android O, overlays need TYPE_APPLICATION_OVERLAY; older versions use
            // TYPE_SYSTEM_ALERT.
            type = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
            } else {
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            }
            // Touches outside the guide go to the windows beneath it, and the guide never takes
            // key focus.
            flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            format = PixelFormat.TRANSLUCENT
            // The guide sits at the top-right corner, 128 dp down, and measures 190 by 56 dp.
            gravity = Gravity.TOP or Gravity.RIGHT

            width = 190.dpToPx(context).toInt()
            height = 56.dpToPx(context).toInt()
            y = 128.dpToPx(context).toInt()
        }
    private val delayMillis = 1000L
    private var overlayView: View? = null
    /**
     * Makes dismiss run only once, so removeView is never called twice for the same view.
     */
    private var dismissed = false
    private var clicked = false

    override fun confirm() {
        val config = BuzzSPModel.BuzzSettingsModel.settings.get() as BuzzSPModel.WhatsappStatusOptimizeConfig
        if (!config.isOptimizeEnabled) return

        handler.postDelayed(
            {
                if (!context.isUnavailable()) {
                    // From Android M the overlay permission may be missing at runtime, so without
                    // it the guide is not shown.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (Settings.canDrawOverlays(context)) {
                            inflateAndShow()
                        }
                    } else {
                        inflateAndShow()
                    }
                }
            },
            delayMillis
        )
    }

    override fun dismiss() {
        if (!dismissed) {
            dismissed = true
            overlayView?.let {
                windowManager.removeView(it)
            }
            // This also cancels a show that confirm still has pending, so an early dismiss stops
            // the guide from appearing.
            handler.removeCallbacksAndMessages(null)
        }
    }

    private fun inflateAndShow() {
        // Any failure to inflate the view or add the window is reported and swallowed, and the
        // guide is not shown.
        try {
            overlayView = View.inflate(context, R.layout.dialog_whatsapp_status_guide, null)
            windowManager.addView(overlayView, layoutParams)
            overlayView?.setOnClickListener {
                clicked = true
                send(BuzzEvents.WhatsappStatusGuideDialogClick(), context = context)
                shareWhatsapp.invoke()
                dismiss()
            }
            // Dismiss automatically once the configured display time has passed
            handler.postDelayed(
                {
                    // This runs delayMillis plus showDuration after the view is added. With a
                    // showDuration of 3000, the guide appears 1000 ms after confirm and goes away
                    // 4000 ms after that.
                    overlayView?.let {
                        dismiss()
                    }
                },
                delayMillis + (BuzzSPModel.BuzzSettingsModel.settings.get() as BuzzSPModel.WhatsappStatusOptimizeConfig).showDuration
            )
            send(BuzzEvents.WhatsappStatusGuideDialogShow(), context = context)
        } catch (e: Exception) {
            ThrowableReporter.reportThrowable(e)
        }
    }

    /**
     * Returns true only after the guide has been tapped, not while it is just visible.
     */
    override fun isShowing(): Boolean = clicked
}
