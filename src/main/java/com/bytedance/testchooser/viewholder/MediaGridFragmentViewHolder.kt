/*
 * Binds one grid cell of the media chooser dialog and adds limit handling to the
 * BaseMediaViewHolder it extends. bindOptions gives overCountMask a tap handler that explains the
 * selection limit. bindMediaOptions gives overOptionMask a tap handler, for videos only, that
 * names which ChooserConfig duration or size limit the clip breaks. Both handlers show a short
 * toast and then send a status to PublishStatusReporter, so a tap on a mask always produces a
 * message before the report. bind adds a duration label for videos on top of the base binding.
 */
package com.bytedance.testchooser.viewholder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import com.bytedance.common.utility.ToastUtils
import com.bytedance.mediachooser.MediaChooserParams
import com.bytedance.testchooser.ChooserConfig
import com.bytedance.testchooser.ChooserController
import com.bytedance.testchooser.ChooserPreviewListener
import com.bytedance.testchooser.model.BaseMediaInfo
import com.bytedance.testchooser.model.MediaInfoViewEntity
import com.bytedance.testchooser.model.VideoMediaInfo
import com.bytedance.testchooser.utils.CheckboxStyler
import com.bytedance.testchooser.utils.PublishMediaClickStatus
import com.bytedance.testchooser.utils.PublishStatusReporter
import com.bytedance.testchooser.utils.formatDuration
import com.bytedance.testchooser.utils.formatMegabytes
import com.bytedance.testchooser.utils.formatSeconds
import com.bytedance.testchooser.utils.formatSecondsDecimal
import com.bytedance.testchooser.viewmodel.MediaChooserViewModel
import com.ss.android.article.mynews.br.R
import com.ss.android.uilib.base.page.AbsDialogFragment
import com.ss.android.uilib.base.setDebounceOnClickListener

class MediaGridFragmentViewHolder(
    val fragment: AbsDialogFragment,
    gridMediaListener: ChooserPreviewListener,
    mMediaChooserViewModel: MediaChooserViewModel,
    parent: ViewGroup
) : BaseMediaViewHolder(fragment,gridMediaListener, mMediaChooserViewModel, parent) {

    //不同type最多选择不同的数量
    override fun bindOptions(context: Context, options: MediaChooserParams?) {
        // When options are null, no listener is set here, so a tap on the mask gets no handler
        // from this method.
        options ?: return
        overCountMask.setDebounceOnClickListener {
            // The limit picks the message: maxCount 1 uses the fixed "only one" text, while
            // maxCount 9 formats 9 into the general maximum text.
            if(options.maxCount == 1){
                //只能选1个
                ToastUtils.showToast(context, context.getString(R.string.video_num_only_one), Toast.LENGTH_SHORT)
            }else{
                ToastUtils.showToast(context, context.getString(R.string.ugc_template_image_num_max, options.maxCount), Toast.LENGTH_SHORT)
            }
            // Reports OUT_NUMBER with the publish type taken from these options, and that type may
            // be null when ugcType is absent.
            PublishStatusReporter.report(
                fragment.activity as Context,
                options.ugcType?.publishType,
                PublishMediaClickStatus.OUT_NUMBER
            )
        }
    }

    override fun bindMediaOptions(
        context: Context,
        mediaInfo: BaseMediaInfo,
        options: MediaChooserParams?
    ) {
        options ?: return

        // Images and other non-video media return here, so only videos get an overOptionMask
        // handler.
        if(mediaInfo !is VideoMediaInfo){
            return
        }

        overOptionMask.setDebounceOnClickListener {
            val msg: String
            // The branches run in order and the first match wins. A video over both the duration
            // and size limits gets the combined message. A video that is too short and also too
            // large only gets the too-short message, because that branch comes before the size
            // check.
            when {
                mediaInfo.duration > ChooserConfig.maxVideoDurationMs -> {
                    msg = if (mediaInfo.size > ChooserConfig.maxFileSize) {
                        fragment.getString(
                            R.string.video_too_long_and_too_large,
                            formatSecondsDecimal(ChooserConfig.maxVideoDurationMs),
                            formatMegabytes(ChooserConfig.maxFileSize)
                        )
                    } else {
                        fragment.getString(
                            R.string.video_too_long,
                            formatSecondsDecimal(ChooserConfig.maxVideoDurationMs)
                        )
                    }
                }
                mediaInfo.duration < ChooserConfig.minVideoDurationMs -> {
                    msg = fragment.getString(
                        R.string.video_too_short,
                        formatSeconds(ChooserConfig.minVideoDurationMs)
                    )
                }
                // A video within every limit reaches the else branch. That branch leaves the
                // lambda before the toast and the report, so the tap does nothing.
                mediaInfo.size > ChooserConfig.maxFileSize -> {
                    msg = fragment.getString(
                        R.string.video_too_large,
                        formatMegabytes(ChooserConfig.maxFileSize)
                    )
                }
                else -> return@setDebounceOnClickListener
            }
            ToastUtils.showToast(fragment.activity, msg, Toast.LENGTH_SHORT)

            // Unlike bindOptions, the publish type comes from ChooserController's current option,
            // not from the options parameter.
            PublishStatusReporter.report(
                fragment.activity as Context,
                ChooserController.getCurrentOption()?.ugcType?.publishType,
                PublishMediaClickStatus.INVALID_FILE
            )
        }
    }


    override fun bind(viewEntity: MediaInfoViewEntity, position: Int) {
        // The base class binds the cell first, and the duration tip is then written over it for
        // videos.
        super.bind(viewEntity, position)

        (viewEntity.mediaInfo as? VideoMediaInfo)?.run {
            // The duration is formatted from VideoMediaInfo.duration, the same value that the
            // duration-limit checks above compare in milliseconds.
            tipText.text = formatDuration(this.duration)
            tipText.visibility = View.VISIBLE
        }
    }



    override fun setNumberStyle(txt: TextView, selected: Boolean, count: Int) {
        // The count argument is ignored, and CheckboxStyler always receives 1 as the number.
        CheckboxStyler.setNumberStyle(txt, selected, 1)
    }
}
