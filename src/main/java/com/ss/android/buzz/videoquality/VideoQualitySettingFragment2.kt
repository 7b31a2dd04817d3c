/*
 * Shows two radio buttons for picking a video quality preset and keeps
 * VideoSettings.userVideoQualitySetting in step with them. When the view is created, the button
 * matching the stored value is pre-checked. Each click then writes that button's preset straight
 * into the setting. The final value is only reported when the view is destroyed, so the user can
 * change the choice several times but a single event goes out per screen visit.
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
 * Lets the user choose between two video quality presets, stored as "240p_normal" (standard) or
 * "480p_normal" (high) in VideoSettings.userVideoQualitySetting.
 */
class VideoQualitySettingFragment2 : AbsFragment() {

    /**
     * [qualityButtons] contains quality option buttons.
     */
    private val qualityButtons: MutableList<RadioButton> = mutableListOf()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.buzz_video_quality_setting_fragment_v2, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initQualityButtons calls requireView(), so it can only run from here or later, once the
        // view exists.
        initQualityButtons()
    }

    /**
     * Collects both buttons, checks the one whose id matches the stored preset, then attaches
     * click listeners that write the matching preset string back to the setting.
     */
    private fun initQualityButtons() {
        requireView().findViewById<AppCompatRadioButton>(R.id.ckb_video_quality_standard)!!.apply {
            qualityButtons.add(this)
        }
        requireView().findViewById<AppCompatRadioButton>(R.id.ckb_video_quality_high)!!.apply {
            qualityButtons.add(this)
        }
        // Any stored value other than the two presets leaves both buttons unchecked, for example
        // an empty or unrecognised string.
        when (VideoSettings.userVideoQualitySetting.value) {
            "240p_normal" -> {
                requireView().findViewById<AppCompatRadioButton>(R.id.ckb_video_quality_standard)!!.apply {
                    isChecked = true
                }
            }
            "480p_normal" -> {
                requireView().findViewById<AppCompatRadioButton>(R.id.ckb_video_quality_high)!!.apply {
                    isChecked = true
                }
            }
            else -> {
                // DO NOTHING
            }
        }
        // Each click matches the clicked view by identity against fresh id lookups. If the
        // fragment's view is already gone, view? gives null, neither branch matches, and nothing
        // is written.
        qualityButtons.forEach {
            it.setDebounceOnClickListener {
                if (it.isEnabled) {
                    when (it) {
                        view?.findViewById<AppCompatRadioButton>(R.id.ckb_video_quality_standard) -> {
                            VideoSettings.userVideoQualitySetting.value = "240p_normal"
                        }
                        view?.findViewById<AppCompatRadioButton>(R.id.ckb_video_quality_high) -> {
                            VideoSettings.userVideoQualitySetting.value = "480p_normal"
                        }

                        else -> {
                            // DO NOTHING
                        }
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // initQualityButtons appends on every view creation. Clearing the list here keeps a
        // recreated view from adding the old buttons a second time.
        qualityButtons.clear()
        // Reports the choice once, when the view is torn down. Values other than the two presets
        // send no event. Only high quality sets userSetVideoQuality, and nothing here sets it back
        // to false.
        when (VideoSettings.userVideoQualitySetting.value) {
            "240p_normal" -> {
                StatisticSender.sendEvent(BuzzEvents.VQualitySettings("standard"))
            }
            "480p_normal" -> {
                StatisticSender.sendEvent(BuzzEvents.VQualitySettings("high_def"))
                VideoSettings.userSetVideoQuality.value = true
            }
        }
    }
}
