/*
 * Binds the capture tile shown in the media chooser grid. It sets the tile's icon and hint from
 * the model's vfType. It covers the tile with foreView once the selection count reaches the limit.
 * Tapping the cover shows a limit toast, and tapping the tile passes its type to VfTypeListener.
 * The chooser options are read once, when the holder is built, and every later bind reuses them.
 */
package com.bytedance.testchooser.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.common.utility.ToastUtils
import com.bytedance.mediachooser.MediaChooserParams
import com.bytedance.testchooser.ChooserController
import com.bytedance.testchooser.VfTypeListener
import com.bytedance.testchooser.model.MediaChooserVfType
import com.bytedance.testchooser.model.VfModel
import com.bytedance.testchooser.viewmodel.MediaChooserViewModel
import com.ss.android.article.mynews.br.R
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.page.AbsDialogFragment
import com.ss.android.uilib.base.setDebounceOnClickListener

class VfViewHolder(
    private val fragment: AbsDialogFragment,
    private val mMediaChooserViewModel: MediaChooserViewModel,
    private val mVfListener: VfTypeListener,
    parent: ViewGroup
) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(
        R.layout.media_chooser_grid_view_finder_item, parent,
        false
    )
) {

    private var hintView: TextView = itemView.findViewById(R.id.txt_hint)
    private var iconView: SSImageView = itemView.findViewById(R.id.img_icon)
    private var foreView: View = itemView.findViewById(R.id.fore_view)
    /**
     * This is read once, when the holder is built. Current options set later on ChooserController
     * are not seen by this holder.
     */
    private var chooserOptions: MediaChooserParams? = ChooserController.getCurrentOption()

    fun bind(model: VfModel) {

        // If the fragment has no activity, nothing is bound and no click listeners are set.
        fragment.activity?.let { activity ->

            val type = model.vfType
            // The VE and SYS variants use the same icon and text. The only difference is the type
            // later passed to the listener.
            when (type) {
                MediaChooserVfType.VF_VE_SHOOT_PHOTO -> {
                    iconView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.camera_icon))
                    hintView.text = fragment.getString(R.string.permission_take_a_photo)
                }

                MediaChooserVfType.VF_VE_SHOOT_VIDEO -> {
                    iconView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.video_icon))
                    hintView.text = fragment.getString(R.string.permission_shoot_a_video)
                }

                MediaChooserVfType.VF_SYS_SHOOT_PHOTO -> {
                    iconView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.camera_icon))
                    hintView.text = fragment.getString(R.string.permission_take_a_photo)
                }

                MediaChooserVfType.VF_SYS_SHOOT_VIDEO -> {
                    iconView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.video_icon))
                    hintView.text = fragment.getString(R.string.permission_shoot_a_video)
                }
                // No capture tile is made for VF_NONE.
                MediaChooserVfType.VF_NONE -> return@let
            }

            val selectedCount = mMediaChooserViewModel.selectedCount

            // The elvis operator binds tighter than ==, so the check is (maxCount or
            // Int.MAX_VALUE) == selectedCount. With maxCount 9, 9 selected shows the overlay and 8
            // hides it. When maxCount is null, the overlay shows only if the count equals
            // Int.MAX_VALUE.
            if (chooserOptions?.maxCount?:Int.MAX_VALUE == selectedCount) {
                foreView.visibility = View.VISIBLE
            } else {
                foreView.visibility = View.GONE
            }

            //已选中数量超过限制
            foreView.setDebounceOnClickListener {
                // The toast formats the maxCount read at construction into the limit message.
                ToastUtils.showToast(
                    fragment.activity,
                    fragment.getString(R.string.ugc_template_image_num_max, chooserOptions?.maxCount),
                    Toast.LENGTH_SHORT
                )
            }

            // The listener is reset on every bind, so a recycled holder passes the type of the
            // model it was last bound to.
            itemView.setDebounceOnClickListener {
                mVfListener.onVfTypeChanged(type)
            }
        }
    }
}
