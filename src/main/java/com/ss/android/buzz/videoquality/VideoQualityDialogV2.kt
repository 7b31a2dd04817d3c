/*
 * Bottom sheet dialog offering standard and high share quality, with each option's file size taken
 * from the video's url entries. A ShareCallback and a non-empty url list must both be set before
 * creation. Otherwise the dialog dismisses in onCreate and inflates no view. Once shown,
 * formatFileSize turns byte counts into labels. Each exit stores 240p_normal or 480p_normal in
 * userVideoQualitySetting, then calls onResult and dismisses; back, system cancel and the cancel
 * text store 240p_normal.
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
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import com.ss.android.application.article.share.refactor.article.quality.ShareCallback
import com.ss.android.application.article.video.settings.VideoSettings
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.BuzzVideo
import com.ss.android.buzz.event.BuzzEvents
import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.base.page.AbsDialogFragment

class VideoQualityDialogV2 : AbsDialogFragment() {

    /**
     * This is set by setUrlInfos, and a null or empty list keeps the dialog from showing.
     */
    private var urlInfos: List<BuzzVideo.UrlInfo>? = null

    private var listener: ShareCallback? = null
    /**
     * urlInfos?.isEmpty() == false is true only for a non-null, non-empty list.
     */
    private fun isReady() = listener != null && urlInfos?.isEmpty() == false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!isReady()) {
            dismiss()
            return
        }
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
        if (!isReady()) {
            return null
        }
        return inflater.inflate(
            R.layout.buzz_video_quality_selection_dialog_v2, container, false
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A null view means isReady failed in onCreateView, so no handlers are installed and no
        // show event is sent.
        if (view == null) {
            return
        }
        val window = dialog?.window
        if (window != null) {
            val params = window.attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            params.gravity = Gravity.BOTTOM
            window.attributes = params
        }

        // Back and system cancel fall back to standard quality but still notify the listener
        // before dismissing.
        dialog?.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                VideoSettings.userVideoQualitySetting.setValue("240p_normal")
                this.listener?.onResult()
                dismiss()
                true
            } else {
                false
            }
        }
        dialog?.setOnCancelListener {
            VideoSettings.userVideoQualitySetting.setValue("240p_normal")
            this.listener?.onResult()
            dismiss()
        }
        setupViews()
        StatisticSender.sendEvent(BuzzEvents.VQualityWindowShow())
    }

    fun setListener(listener: ShareCallback) {
        this.listener = listener
    }

    fun setUrlInfos(urlInfos: List<BuzzVideo.UrlInfo>) {
        this.urlInfos = urlInfos
    }

    private fun setupViews() {
        updateSizeLabels()
        bindClickListeners()
    }

    /**
     * Each entry's text must be non-null. An entry whose text contains 240p or 480p writes its
     * size into that label. If several entries match, the last one wins, and a label with no match
     * keeps whatever the layout gave it.
     */
    private fun updateSizeLabels() {
        urlInfos?.let {
            for (urlInfo in it) {
                if (urlInfo.text!!.contains("240p")) {
                    requireView().findViewById<SSTextView>(R.id.video_size_240p).text = formatFileSize(urlInfo.videoSize)
                }
                if (urlInfo.text!!.contains("480p")) {
                    requireView().findViewById<SSTextView>(R.id.video_size_480p).text = formatFileSize(urlInfo.videoSize)
                }
            }
        }
    }

    private fun bindClickListeners() {
        // Tapping the whole row, not just its radio button, selects that quality, logs it,
        // notifies the listener and closes the dialog.
        requireView().findViewById<ConstraintLayout>(R.id.video_quality_item_standard).setOnClickListener {
            requireView().findViewById<RadioButton>(R.id.video_quality_radio_btn_standard).isChecked = true
            VideoSettings.userVideoQualitySetting.setValue("240p_normal")
            StatisticSender.sendEvent(BuzzEvents.VQualityWindowClick("standard"))
            this.listener?.onResult()
            dismiss()
        }
        requireView().findViewById<ConstraintLayout>(R.id.video_quality_item_high).setOnClickListener {
            requireView().findViewById<RadioButton>(R.id.video_quality_radio_btn_high).isChecked = true
            VideoSettings.userVideoQualitySetting.setValue("480p_normal")
            StatisticSender.sendEvent(BuzzEvents.VQualityWindowClick("high_def"))
            this.listener?.onResult()
            dismiss()
        }
        // The cancel text behaves like back and stores standard quality.
        requireView().findViewById<TextView>(R.id.dialog_cancel).setOnClickListener {
            VideoSettings.userVideoQualitySetting.setValue("240p_normal")
            this.listener?.onResult()
            dismiss()
        }
    }

    /**
     * Sizes use 1024-based units and are truncated, not rounded. For example, 500 gives 500B and
     * 2048 gives 2KB.
     */
    fun formatFileSize(fileSize: Long): String {
        val kb = 1024L
        val kbSize = fileSize / kb
        val mbSize = kbSize / kb
        return when {
            fileSize < kb -> "${fileSize}B"
            kbSize < kb -> "${kbSize}KB"
            // For 1,572,864 bytes, kbSize is 1536 and mbSize is 1. The leftover 512 KB times 100,
            // divided by 1024, is 50, which gives 1.50MB.
            mbSize < kb -> {
                // two decimal digits taken from the remaining KB
                val value = kbSize % kb * 100 / kb % 100
                "${mbSize}.${value.toString().padStart(2, '0')}MB"
            }
            else -> {
                // Hundredths of a GB come from the MB count: for 2560 MB the value is 250, which
                // gives 2.50GB.
                val value = mbSize * 100 / kb
                "${value / 100}.${(value % 100).toString().padStart(2, '0')}GB"
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
