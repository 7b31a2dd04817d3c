/*
 * Lets the user pick standard or high playback quality and stores the choice in
 * userVideoQualitySetting at once. The radio buttons start from the stored value. When the view is
 * destroyed, the final value is logged, and high quality also sets userSetVideoQuality.
 */
package com.ss.android.buzz.videoquality

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.appcompat.widget.AppCompatRadioButton
import com.ss.android.application.article.video.settings.VideoSettings
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.event.BuzzEvents
import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.uilib.base.page.AbsFragment
import com.ss.android.uilib.base.setDebounceOnClickListener

/**
 * buzz视频播放清晰度设置页
 */
class VideoQualitySettingFragment : AbsFragment() {
    /**
     * This list is rebuilt on each view creation and cleared in onDestroyView, so buttons from old
     * views do not pile up.
     */
    private val checkBoxs = mutableListOf<RadioButton>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.buzz_video_quality_setting_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        setupRadioButtons()

    }

    private fun setupRadioButtons() {
        checkBoxs.add(requireView().findViewById(R.id.ckb_video_quality_standard))
        checkBoxs.add(requireView().findViewById(R.id.ckb_video_quality_high))

        // A stored value other than these two leaves both buttons unchecked.
        when (VideoSettings.userVideoQualitySetting.getValue()) {
            "240p_normal" -> {
                requireView().findViewById<AppCompatRadioButton>(R.id.ckb_video_quality_standard).isChecked =
                    true
            }
            "480p_normal" -> {
                requireView().findViewById<AppCompatRadioButton>(R.id.ckb_video_quality_high).isChecked =
                    true
            }
        }

        for (ckb in checkBoxs) {
            // Only enabled buttons write a value. The button is matched by lookup and its value is
            // stored immediately, but no event is sent until the view goes away.
            ckb.setDebounceOnClickListener {
                if (it.isEnabled) {
                    when (it) {
                        requireView().findViewById<AppCompatRadioButton>(R.id.ckb_video_quality_standard) -> {
                            VideoSettings.userVideoQualitySetting.setValue("240p_normal")
                        }
                        requireView().findViewById<AppCompatRadioButton>(R.id.ckb_video_quality_high) -> {
                            VideoSettings.userVideoQualitySetting.setValue("480p_normal")
                        }
                    }
                }

            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        checkBoxs.clear()
        // This runs at each view teardown, so leaving the screen logs the quality then in effect.
        // userSetVideoQuality is set to true only for 480p_normal and is not reset here for
        // 240p_normal.
        when (VideoSettings.userVideoQualitySetting.getValue()) {
            "240p_normal" -> {
                StatisticSender.sendEvent(BuzzEvents.VQualitySettings("standard"))
            }
            "480p_normal" -> {
                StatisticSender.sendEvent(BuzzEvents.VQualitySettings("high_def"))
                VideoSettings.userSetVideoQuality.setValue(true)
            }
        }
    }

}
