/*
 * Grid cell for image items that adds a GIF label and the click handlers for both masks. bind runs
 * the base binding first and then updates the label for ImageInfo2 items. Tapping the over-count
 * mask shows the selection limit and reports OUT_NUMBER. Tapping the invalid-file mask shows the
 * size limit for GIFs or still images and reports INVALID_FILE. Media that is not ImageInfo2 gets
 * no invalid-file handler.
 */
package com.bytedance.testchooser.viewholder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import com.bytedance.common.utility.UIUtils
import com.bytedance.mediachooser.MediaChooserParams
import com.bytedance.testchooser.ChooserConfig
import com.bytedance.testchooser.ChooserController
import com.bytedance.testchooser.ChooserPreviewListener
import com.bytedance.testchooser.model.BaseMediaInfo
import com.bytedance.testchooser.model.ImageInfo2
import com.bytedance.testchooser.model.MediaInfoViewEntity
import com.bytedance.testchooser.utils.CheckboxStyler
import com.bytedance.testchooser.utils.formatMegabytes
import com.bytedance.testchooser.utils.PublishMediaClickStatus
import com.bytedance.testchooser.utils.PublishStatusReporter
import com.bytedance.testchooser.viewmodel.MediaChooserViewModel
import com.ss.android.article.mynews.br.R
import com.ss.android.uilib.base.page.AbsDialogFragment
import com.ss.android.uilib.base.setDebounceOnClickListener

class GifViewHolder(
    val fragment2: AbsDialogFragment,
    gridMediaListener: ChooserPreviewListener,
    mediaChooserViewModel: MediaChooserViewModel,
    parent: ViewGroup
) : BaseMediaViewHolder(fragment2, gridMediaListener, mediaChooserViewModel, parent) {

    private val logTag = "Media Chooser VH: "

    override fun bind(mediaInfoViewEntity: MediaInfoViewEntity, index: Int) {
        super.bind(mediaInfoViewEntity, index)
        val mediaInfo = mediaInfoViewEntity.mediaInfo
        // The tip label is updated only for ImageInfo2 items.
        if (mediaInfo is ImageInfo2) {
            updateGifIcon(mediaInfo)
        }
    }

    /**
     * 处理可选数量超过限制的遮罩点击事件
     */
    override fun bindOptions(ctx: Context, options: MediaChooserParams?) {
        // Without options, no handler is attached to the mask.
        if (options == null) return
        //handle out of number condition
        overCountMask.setDebounceOnClickListener {
            // A limit of one uses its own message; any other limit is formatted into the message,
            // for example maxCount 9 gives the maximum message with 9.
            if (options.maxCount == 1) {
                UIUtils.displayToast(ctx, ctx.getString(R.string.image_num_only_one), Toast.LENGTH_SHORT)
            } else {
                UIUtils.displayToast(ctx, ctx.getString(R.string.ugc_template_image_num_max, options.maxCount), Toast.LENGTH_SHORT)
            }
            val activityContext = fragment2.activity as Context
            val publishType = options.ugcType?.publishType
            PublishStatusReporter.report(activityContext, publishType, PublishMediaClickStatus.OUT_NUMBER)
        }
    }

    /**
     * 处理媒体文件本身的属性错误
     */
    override fun bindMediaOptions(ctx: Context, media: BaseMediaInfo, options: MediaChooserParams?) {
        if (options == null) return
        // Media of any other type returns without attaching a handler.
        media as? ImageInfo2 ?: return
        overOptionMask.setDebounceOnClickListener {
            // isGif selects which size limit appears in the message: maxGifSize or maxImageSize,
            // each formatted as megabytes.
            val msg = if (media.isGif) {
                fragment2.getString(R.string.gif_too_large, formatMegabytes(ChooserConfig.maxGifSize))
            } else {
                fragment2.getString(R.string.image_too_large, formatMegabytes(ChooserConfig.maxImageSize))
            }
            UIUtils.displayToast(fragment2.activity, msg, Toast.LENGTH_SHORT)
            val activityContext = fragment2.activity as Context
            // The publish type is read from ChooserController when the mask is tapped, not from
            // the options passed to this method.
            val publishType = ChooserController.getCurrentOption()?.ugcType?.publishType
            PublishStatusReporter.report(activityContext, publishType, PublishMediaClickStatus.INVALID_FILE)
        }
    }

    override fun setNumberStyle(numberText: TextView, isSelected: Boolean, order: Int) {
        // The base class's update methods reach the shared styler through this override.
        CheckboxStyler.setNumberStyle(numberText, isSelected, order)
    }

    fun updateGifIcon(media: BaseMediaInfo) {
        if (media.isGif) {
            tipText.text = fragment2.getString(R.string.media_chooser_gif)
            // GIFs get the label, and other images hide it so a recycled cell drops a previous
            // item's label.
            tipText.visibility = View.VISIBLE
        } else {
            tipText.visibility = View.GONE
        }
    }
}
