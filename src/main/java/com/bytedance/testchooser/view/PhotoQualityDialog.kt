/*
 * A dialog that lets the user pick one of two photo quality levels, 0 for standard and 1 for high,
 * and stores the choice in qualityLive of a PhotoQualityViewModel. onCreate gets the view model,
 * and onViewCreated first shows the stored level, then wires the click areas and radio buttons.
 * Each newly checked button writes qualityLive and sends a log event. onActivityCreated stretches
 * the window to screen width and anchors it to the bottom.
 */
package com.bytedance.testchooser.view

import android.graphics.Point
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.lifecycle.ViewModelProviders
import com.bytedance.testchooser.viewmodel.PhotoQualityViewModel
import com.ss.android.article.mynews.br.R
import com.ss.android.article.ugc.depend.UgcDependencies
import com.ss.android.uilib.base.page.AbsDialogFragment

class PhotoQualityDialog : AbsDialogFragment() {
    private lateinit var viewModel: PhotoQualityViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_photo_quality_dialog, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.UgcPhotoQuality_Dialog)
        activity?.let {
            // The view model is scoped to the activity, so other screens of the same activity read
            // the same qualityLive. The view model is only assigned when an activity is present,
            // and onViewCreated and reportQualityClick rely on it.
            viewModel = ViewModelProviders.of(it).get(PhotoQualityViewModel::class.java)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The current quality is shown before the listeners are attached, so it neither writes
        // qualityLive nor logs an event.
        checkQualityOption(viewModel.qualityLive.value ?: 0)
        // The click areas do not write the value themselves; they check a radio button, and the
        // checked-change listeners below do the write and the logging. RadioGroup.check on the id
        // that is already checked changes nothing, so tapping the current option logs no event.
        view.findViewById<View>(R.id.stub_standard_click_rect)?.setOnClickListener {
            checkQualityOption(0)
        }
        view.findViewById<View>(R.id.stub_high_click_rect)?.setOnClickListener {
            checkQualityOption(1)
        }
        // Only the true case acts, because checking one button in the group also unchecks the
        // other, which calls its listener with false.
        view.findViewById<AppCompatRadioButton>(R.id.rb_checkbox_standard)?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                viewModel.qualityLive.value = 0
                reportQualityClick()
            }
        }
        view.findViewById<AppCompatRadioButton>(R.id.rb_checkbox_high)?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                viewModel.qualityLive.value = 1
                reportQualityClick()
            }
        }
        view.findViewById<AppCompatImageView>(R.id.btn_close)?.setOnClickListener {
            dismiss()
        }
    }

    /**
     * The listeners call this after writing qualityLive, so the event carries the new level. Any
     * value other than 0 logs "high", including null. publish_type falls back to "photo_vf" when
     * chooserParams or ugcType is null.
     */
    private fun reportQualityClick() {
        UgcDependencies.get().getLogger().sendEventWithBuilder("publish_file_quality_click") { params ->
            params.put("publish_type", viewModel.chooserParams?.ugcType?.publishType ?: "photo_vf")
            val quality = viewModel.qualityLive.value
            val display = when (quality) {
                0 -> "standard"
                else -> "high" // default high
            }
            params.put("file_quality", display)
        }
    }

    /**
     * Every level other than 0 selects the high button, so 2 would check high. requireView makes
     * this valid only while the view exists.
     */
    private fun checkQualityOption(qualityLevel: Int) {
        requireView().findViewById<RadioGroup>(R.id.rg_quality)
                ?.check(if (qualityLevel == 0) R.id.rb_checkbox_standard else R.id.rb_checkbox_high)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The attributes object is assigned back to the window so the new width and bottom gravity
        // take effect.
        dialog?.window?.let {
            val display = it.windowManager.defaultDisplay
            val params = it.attributes
            val screen = Point()
            display.getSize(screen)
            params.width = screen.x
            params.gravity = Gravity.BOTTOM
            it.attributes = params
        }
    }
}
