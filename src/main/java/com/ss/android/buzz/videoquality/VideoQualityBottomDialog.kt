/*
 * Bottom sheet dialog that asks which quality to share a video in, offering standard and high
 * choices. A ShareCallback must be set through setListener before the dialog is created. Without
 * one, onCreate dismisses at once and onCreateView returns no view. Every way out writes
 * userVideoQualitySetting and then calls onResult: a radio choice writes 240p_normal or
 * 480p_normal, while back, cancel and the cancel text write 240p_normal.
 */
package com.ss.android.buzz.videoquality

import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.fragment.app.DialogFragment
import com.ss.android.application.article.share.refactor.article.quality.ShareCallback
import com.ss.android.application.article.video.settings.VideoSettings
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.event.BuzzEvents
import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.uilib.base.page.AbsDialogFragment
import com.ss.android.uilib.base.setDebounceOnClickListener

class VideoQualityBottomDialog : AbsDialogFragment() {
    /**
     * initViews fills this with the standard button and then the high button.
     */
    private val radioButtons = mutableListOf<RadioButton>()
    /**
     * This is held only in memory, so a dialog that the framework recreates has no listener and
     * dismisses itself in onCreate.
     */
    private var shareListener: ShareCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!hasListener()) {
            dismiss()
            return
        }
        // setStyle has to run in onCreate, before the dialog is built, for the style to apply to
        // it.
        setStyle(
            DialogFragment.STYLE_NORMAL,
            R.style.AppTheme_Dialog_FullScreen_BottomInOut
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (!hasListener()) {
            return null
        }
        return inflater.inflate(
            R.layout.buzz_video_quality_selection_dialog, container, false
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val window = dialog?.window
        if (window != null) {
            // Stretches the window to full width and content height, and pins it to the bottom of
            // the screen.
            val params = window.attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            params.gravity = Gravity.BOTTOM
            window.attributes = params
        }

        // Back consumes the key, stores standard quality and still calls onResult, so the listener
        // is notified as if a choice had been made.
        dialog?.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                VideoSettings.userVideoQualitySetting.setValue("240p_normal")
                this.shareListener?.onResult()
                dismiss()
                true
            } else {
                false
            }
        }
        dialog?.setOnCancelListener {
            VideoSettings.userVideoQualitySetting.setValue("240p_normal")
            this.shareListener?.onResult()
            dismiss()
        }
        // The key and cancel handlers above are installed even without a listener; only the view
        // setup and the show event are skipped.
        if (!hasListener()) {
            return
        }
        initViews()
        StatisticSender.sendEvent(BuzzEvents.VQualityWindowShow())
    }

    fun setListener(listener: ShareCallback) {
        shareListener = listener
    }

    private fun hasListener() = shareListener != null

    private fun initViews() {
        radioButtons.add(
            requireView().findViewById(R.id.ckb_video_quality_standard)
        )
        radioButtons.add(
            requireView().findViewById(R.id.ckb_video_quality_high)
        )
        for (ckb in radioButtons) {
            // Disabled buttons are ignored. The clicked view is matched against each button by
            // lookup, and a click on either one checks it, stores its value, logs the choice,
            // notifies the listener and dismisses.
            ckb.setDebounceOnClickListener {
                if (it.isEnabled) {
                    when (it) {
                        requireView().findViewById<AppCompatRadioButton>(R.id.ckb_video_quality_standard) -> {
                            requireView().findViewById<AppCompatRadioButton>(R.id.ckb_video_quality_standard).isChecked =
                                true
                            VideoSettings.userVideoQualitySetting
                                .setValue("240p_normal")
                            StatisticSender.sendEvent(BuzzEvents.VQualityWindowClick("standard"))
                        }
                        requireView().findViewById<AppCompatRadioButton>(R.id.ckb_video_quality_high) -> {
                            requireView().findViewById<AppCompatRadioButton>(R.id.ckb_video_quality_high).isChecked =
                                true
                            VideoSettings.userVideoQualitySetting
                                .setValue("480p_normal")
                            StatisticSender.sendEvent(BuzzEvents.VQualityWindowClick("high_def"))
                        }
                    }
                    // This is reached for either enabled button after the value has been written,
                    // so the new setting is already stored when onResult runs.
                    this.shareListener?.onResult()
                    dismiss()
                }
            }
        }

        // The cancel text is handled like back: standard quality is stored and the listener is
        // still notified.
        requireView().findViewById<TextView>(R.id.dialog_cancel).setOnClickListener {
            VideoSettings.userVideoQualitySetting.setValue("240p_normal")
            this.shareListener?.onResult()
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
