/*
 * An image preview dialog that pages through the view model's selected media list and lets the
 * user select or deselect the page shown and confirm. The super call in onViewCreated runs the
 * overridden bindViews, which wires the pager, the checkbox and the done button. After that,
 * observeViewModel subscribes to the list and to the limit flag. The page listener stores the
 * shown item in selectedPreviewLive, which the checkbox handler, applyList and confirmSelection
 * all read. Each selection change goes through toggleSelectedId and is reported through
 * PublishStatusReporter.
 */
package com.bytedance.testchooser.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.bytedance.common.utility.UIUtils
import com.bytedance.testchooser.ChooserConfig
import com.bytedance.testchooser.ChooserController
import com.bytedance.testchooser.model.BaseMediaInfo
import com.bytedance.testchooser.model.ImageInfo2
import com.bytedance.testchooser.model.MediaInfoViewEntity
import com.bytedance.testchooser.utils.CheckboxStyler
import com.bytedance.testchooser.utils.formatMegabytes
import com.bytedance.testchooser.utils.PublishMediaClickStatus
import com.bytedance.testchooser.utils.PublishStatusReporter
import com.bytedance.testchooser.viewholder.adapter.PreviewPagerAdapter
import com.ss.android.article.mynews.br.R

class ImagePreviewFragment : BasePreviewFragment() {

    private val TAG2 = "Preview Fragment: Image -> "
    private lateinit var bottomBar: ViewGroup
    private lateinit var viewPager: ViewPager
    private lateinit var checkbox: ImageView
    private lateinit var checkboxNumView: TextView

    private lateinit var adapter: PreviewPagerAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_new_image_preview, container, false)
    }

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        observeViewModel()
    }

    /**
     * Only the base views are bound unless both the view model and the current chooser option
     * exist; the image-specific wiring below runs only when both are present.
     */
    override fun bindViews(rootView: View) {
        super.bindViews(rootView)
        viewModel?.let {
            ChooserController
                .getCurrentOption()
                ?.let { chooserParams ->
                    bottomBar = rootView.findViewById(R.id.bottom_bar)
                    viewPager = rootView.findViewById(R.id.image_vp)
                    checkbox = rootView.findViewById(R.id.txt_checkbox)
                    checkboxNumView = rootView.findViewById(R.id.txt_checkbox_num)
                    // The number badge stays hidden until the page shows a selected image that has
                    // a position.
                    UIUtils.setViewVisibility(checkboxNumView, View.INVISIBLE)
                    // The done button starts inactive, and setDoneActivated later keeps it in step
                    // with withinLimitLive.
                    doneView.isActivated = false
                    // Confirming is allowed only when withinLimitLive is exactly true. A null or
                    // false value instead shows the minimum-count toast, filled with columnCount.
                    doneView.setOnClickListener { _ ->
                        if (null != it.withinLimitLive.value && true == it.withinLimitLive.value) {
                            confirmSelection()
                        } else {
                            UIUtils.displayToast(activity, getString(R.string.ugc_template_image_num_min, chooserParams.columnCount), Toast.LENGTH_SHORT)
                        }
                    }
                    // Tapping an image toggles both bars together. They hide only when both are
                    // visible; otherwise both are shown.
                    adapter = PreviewPagerAdapter(View.OnClickListener { _ ->
                        if (UIUtils.isViewVisible(topBar) && UIUtils.isViewVisible(bottomBar)) {
                            UIUtils.setViewVisibility(topBar, View.INVISIBLE)
                            UIUtils.setViewVisibility(bottomBar, View.INVISIBLE)
                        } else {
                            UIUtils.setViewVisibility(topBar, View.VISIBLE)
                            UIUtils.setViewVisibility(bottomBar, View.VISIBLE)
                        }
                    })
                    // The adapter gets the list as it is at bind time and is attached only when
                    // that list is non-null.
                    it.selectedMediaLive.value?.let { list ->
                        adapter.mEntityList = list
                        viewPager.adapter = adapter
                        adapter.notifyDataSetChanged()
                    }
                    viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                        override fun onPageScrollStateChanged(position: Int) {
                        }

                        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                        }

                        // The position indexes the current list value. For example, page 2 with
                        // selectedPos 3 shows badge "3" with the checkbox selected, and a
                        // selectedPos of -1 counts as unselected. Only ImageInfo2 pages update
                        // selectedPreviewLive.
                        override fun onPageSelected(position: Int) {
                            val data = it.selectedMediaLive.value
                            if (data != null && !data.isEmpty()) {
                                val previewData = data[position]
                                if (previewData.mediaInfo is ImageInfo2) {
                                    val status = previewData.selectStatus
                                    if (status.isSelected && status.selectedPos != -1) {
                                        UIUtils.setViewVisibility(checkboxNumView, View.VISIBLE)
                                        checkboxNumView.text = status.selectedPos.toString()
                                        checkbox.isSelected = true
                                    } else {
                                        UIUtils.setViewVisibility(checkboxNumView, View.INVISIBLE)
                                        checkbox.isSelected = false
                                    }
                                    it.selectedPreviewLive.value = previewData
                                }
                            }
                        }

                    })
                    // At the cap, for example 9 of maxCount 9, only deselecting is allowed, and a
                    // tap on an unselected image shows the max toast and reports OUT_NUMBER. Below
                    // the cap, invalid media is rejected with INVALID_FILE, and valid media is
                    // toggled, which can also deselect it.
                    checkbox.setOnClickListener { _ ->
                        val current = it.selectedCount
                        val max = chooserParams.maxCount
                        val preview = it.selectedPreviewLive.value
                        if (activity != null) {
                            if (preview != null) {
                                if (current == max) {
                                    if (preview.selectStatus.isSelected) {
                                        it.toggleSelectedId(preview.mediaInfo.id)
                                        PublishStatusReporter.report(activity as Context, ChooserController.getCurrentOption()?.ugcType?.publishType, PublishMediaClickStatus.SELECTABLE)
                                    } else {
                                        UIUtils.displayToast(activity, getString(R.string.ugc_template_image_num_max, max), Toast.LENGTH_SHORT)
                                        PublishStatusReporter.report(activity as Context, ChooserController.getCurrentOption()?.ugcType?.publishType, PublishMediaClickStatus.OUT_NUMBER)
                                    }
                                } else {
                                    if (!preview.mediaInfo.isValid) {
                                        onMediaTooLarge(preview.mediaInfo)
                                        PublishStatusReporter.report(activity as Context, ChooserController.getCurrentOption()?.ugcType?.publishType, PublishMediaClickStatus.INVALID_FILE)
                                    } else {
                                        it.toggleSelectedId(preview.mediaInfo.id)
                                        PublishStatusReporter.report(activity as Context, ChooserController.getCurrentOption()?.ugcType?.publishType, PublishMediaClickStatus.SELECTABLE)
                                    }
                                }
                            }
                        }
                    }
                }

        }
    }

    private fun observeViewModel() {
        viewModel?.run {
            // Each new list value restyles the badge and relabels the done button for the page
            // currently shown.
            selectedMediaLive?.observe(this@ImagePreviewFragment, Observer {
                applyList(it)
            })
        }
        viewModel?.run {
            // updating the confirm button's state
            withinLimitLive?.observe(this@ImagePreviewFragment, Observer {
                setDoneActivated(it)
            })
        }
    }

    private fun applyList(datas: List<MediaInfoViewEntity>?) {
        viewModel?.let {
            // return@let leaves only this let block, so a null list changes nothing.
            if (datas == null) return@let
            it.selectedPreviewLive.value?.let { preview ->
                preview.selectStatus?.let { status ->
                    val selected = status.isSelected && status.selectedPos != -1
                    CheckboxStyler.setNumberStyle(checkboxNumView, selected, status.selectedPos)
                    // For example, 3 selected items give the numbered done label with 3, and 0
                    // gives the plain label.
                    val currentSelected = it.selectedCount
                    activity?.let { activity ->
                        if (currentSelected > 0) {
                            doneView.text = activity.getString(R.string.media_chooser_done_with_number, currentSelected)
                        } else {
                            doneView.text = activity.getString(R.string.media_chooser_done)
                        }
                    }
                }
            }
        }
    }

    private fun setDoneActivated(activated: Boolean?) {
        doneView.isActivated = activated as Boolean
    }

    /**
     * GIFs are measured against maxGifSize and other images against maxImageSize, and the limit is
     * shown in megabytes through formatMegabytes.
     */
    override fun onMediaTooLarge(mediaInfo: BaseMediaInfo) {
        if (mediaInfo.isGif) {
            UIUtils.displayToast(activity, getString(R.string.gif_too_large,
                    formatMegabytes(ChooserConfig.maxGifSize)), Toast.LENGTH_SHORT)
        } else {
            UIUtils.displayToast(activity, getString(R.string.image_too_large,
                    formatMegabytes(ChooserConfig.maxImageSize)), Toast.LENGTH_SHORT)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
