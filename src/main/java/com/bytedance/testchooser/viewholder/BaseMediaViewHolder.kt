/*
 * Renders one cell of the media chooser grid: it inflates the shared grid item layout, looks up
 * its views once, and on each bind shows the thumbnail, the selection number and two masks. bind
 * picks a thumbnail path, sets the invalid-file mask from media.isValid and shows the over-count
 * mask when the selection is full. It then passes the host activity to the subclass hooks
 * bindOptions and bindMediaOptions, which attach the mask click handlers. The update methods let
 * the adapter refresh masks and numbers without a full rebind.
 */
package com.bytedance.testchooser.viewholder

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.common.utility.UIUtils
import com.bytedance.mediachooser.MediaChooserParams
import com.bytedance.testchooser.ChooserConfig
import com.bytedance.testchooser.ChooserController
import com.bytedance.testchooser.ChooserPreviewListener
import com.bytedance.testchooser.model.BaseMediaInfo
import com.bytedance.testchooser.model.MediaInfoViewEntity
import com.bytedance.testchooser.model.SelectStatus
import com.bytedance.testchooser.utils.CheckboxStyler
import com.bytedance.testchooser.utils.PublishMediaClickStatus
import com.bytedance.testchooser.utils.PublishStatusReporter
import com.bytedance.testchooser.viewmodel.MediaChooserViewModel
import com.ss.android.article.mynews.br.R
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.page.AbsDialogFragment
import com.ss.android.uilib.base.setDebounceOnClickListener
import java.io.File

abstract class BaseMediaViewHolder(
    private val fragment: AbsDialogFragment,
    private val gridListener: ChooserPreviewListener,
    private val viewModel: MediaChooserViewModel,
    parent: ViewGroup
) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context)
        .inflate(R.layout.media_chooser_grid_item,parent, false)
) {

    private val logTag = "Media Chooser VH: "

    private lateinit var thumbImage: SSImageView
    private lateinit var checkBox: ImageView
    protected lateinit var numberText: TextView
    protected lateinit var overCountMask: View
    protected lateinit var overOptionMask: View
    protected lateinit var tipText: TextView
    private var selectedIndex: Int = -1
    /**
     * Read once when the holder is constructed and not reassigned here. When it is null, bind
     * skips the over-count check and the subclass hooks receive null.
     */
    private var mediaOptions: MediaChooserParams? = ChooserController.getCurrentOption()

    init {
        // Runs before any bind, so the lateinit view fields are set before they are used; reading
        // them earlier would throw.
        bindViews()
    }

    protected fun bindViews() {
        thumbImage = itemView.findViewById(R.id.iv_thumb)
        checkBox = itemView.findViewById(R.id.iv_checkbox)
        numberText = itemView.findViewById(R.id.tv_num)
        overCountMask = itemView.findViewById(R.id.v_fore_over_count)
        overOptionMask = itemView.findViewById(R.id.v_fore_over_option)
        tipText = itemView.findViewById(R.id.txt_gif_or_video_tip)
        // The masks and the tip label start hidden, and each bind or update call decides whether
        // to show them.
        UIUtils.setViewVisibility(overCountMask, View.GONE)
        UIUtils.setViewVisibility(overOptionMask, View.GONE)
        UIUtils.setViewVisibility(tipText, View.GONE)
    }

    open fun bind(mediaInfoViewEntity: MediaInfoViewEntity, index: Int) {
        Log.d(ChooserConfig.bizName, "BIND DATA - position = $index")
        // A recycled holder may still show the mask from its previous item, so it is cleared
        // before this item's state is applied.
        hideOverCount()

        val media = mediaInfoViewEntity.mediaInfo
        val selectStatus = mediaInfoViewEntity.selectStatus

        //image, video and gif use the same logic, just set thumb URI
        val uri = media.thumbImagePath?.run {
            // An empty thumbnail path counts as missing, so the file path is used instead; for
            // example, thumbImagePath "" and filePath "/a.jpg" loads /a.jpg.
            if (isNotEmpty()) {
                this
            } else {
                null
            }
        } ?: kotlin.run {
            if (media.filePath.isNotEmpty()) {
                media.filePath
            } else {
                // With neither path, the image and both click listeners are cleared so the cell
                // neither shows nor reacts to a previous item, and bind returns before the number,
                // checkbox and hooks are touched.
                thumbImage.setImageDrawable(null)
                checkBox.setOnClickListener(null)
                itemView.setOnClickListener(null)
                UIUtils.setViewVisibility(overOptionMask, View.GONE)
                return
            }
        }

        val loadImage = File(uri)
        Log.d(ChooserConfig.bizName, "BIND DATA - loadImage = $loadImage")
        thumbImage.setImageFile(loadImage)

        // An invalid file gets the visible mask, and the subclass's bindMediaOptions decides what
        // tapping it does.
        if (media.isValid) {
            UIUtils.setViewVisibility(overOptionMask, View.GONE)
        } else {
            UIUtils.setViewVisibility(overOptionMask, View.VISIBLE)
        }

        //set number style
        if (selectStatus.isSelected) {
            setViewVisible(overCountMask, false)
            setChecked(true)
            // The number is the item's selection position, so the third item chosen shows "3".
            numberText.text =  selectStatus.selectedPos.toString()
        } else {
            setChecked(false)
            val selectedCount = viewModel.selectedCount
            // Only unselected items get the over-count mask, and only when the selected count
            // equals maxCount; for example, with maxCount 9 and 9 already selected.
            mediaOptions?.run { ->
                if (selectedCount == maxCount) {
                    setViewVisible(overCountMask, true)
                }
            }
        }

        // With no host activity, the subclass hooks are skipped for this bind.
        fragment.activity?.let { hostActivity ->
            val ctx: Context = hostActivity
            // bind options
            bindOptions(ctx, mediaOptions)
            // bind mediaOptions
            bindMediaOptions(ctx, media, mediaOptions)
        }

        // The handler uses the selectStatus captured at bind time: it notifies onPreviewDismiss,
        // reports a SELECTABLE click for the current publish type and restyles the number.
        checkBox.setDebounceOnClickListener {
            gridListener.onPreviewDismiss(mediaInfoViewEntity)
            val ctx = fragment.activity as Context
            val publishType = mediaOptions?.ugcType?.publishType
            PublishStatusReporter.report(ctx, publishType, PublishMediaClickStatus.SELECTABLE)
            CheckboxStyler.setNumberStyle(numberText, selectStatus.isSelected, selectStatus.selectedPos)
        }

        // A tap anywhere else on the cell opens the preview for this item.
        itemView.setDebounceOnClickListener {
            gridListener.onPreviewShow(mediaInfoViewEntity)
        }
    }

    /**
     * The checkbox's selected state drives its drawable, and the number is visible only while the
     * item is checked.
     */
    protected fun setChecked(isChecked: Boolean) {
        if (isChecked) {
            checkBox.setSelected(true)
            UIUtils.setViewVisibility(numberText, View.VISIBLE)
        } else {
            checkBox.setSelected(false)
            UIUtils.setViewVisibility(numberText, View.GONE)
        }
    }

    /**
     * Called from bind with the host activity so subclasses can attach the over-count mask's click
     * handler.
     */
    abstract fun bindOptions(ctx: Context, options: MediaChooserParams?)
    abstract fun bindMediaOptions(ctx: Context, media: BaseMediaInfo, options: MediaChooserParams?)
    abstract fun setNumberStyle(numberText: TextView, isSelected: Boolean, order: Int)

    private fun hideOverCount() {
        UIUtils.setViewVisibility(overCountMask, View.GONE)
    }

    private fun setViewVisible(view: View, visible: Boolean) {
        if (visible) {
            UIUtils.setViewVisibility(view, View.VISIBLE)
        } else {
            UIUtils.setViewVisibility(view, View.GONE)
        }
    }

    /**
     * The mask is shown whenever the selection number is not valid.
     */
    fun updateOverCount(selectStatus: SelectStatus) {
        setViewVisible(overCountMask, !selectStatus.isNumValid)
    }

    fun updateOverOption(mediaInfo: BaseMediaInfo) {
        setViewVisible(overOptionMask, !mediaInfo.isValid)
    }

    /** Shows a new selection number of a still selected item. */
    fun updateChosenIndex(selectStatus: SelectStatus) {
        updateOverCount(selectStatus)
        setNumberStyle(numberText, selectStatus.isSelected, selectStatus.selectedPos)
    }

    /**
     * Refreshes the selection without reloading the thumbnail; deselecting only unchecks the item
     * and leaves both masks as they are.
     */
    fun updateSelectStatus(selectStatus: SelectStatus) {
        if (selectStatus.isSelected) {
            UIUtils.setViewVisibility(overCountMask, View.GONE)
            setChecked(true)
            setNumberStyle(numberText, true, selectStatus.selectedPos)
            numberText.text = selectStatus.selectedPos.toString()
        } else {
            setChecked(false)
        }
    }
}
