/*
 * Holds one grid cell: an image for the team or league, a status icon for followed or add, and the
 * name. bind fills the cell from a FootballTeamItemModel. The attach, detach and recycle hooks
 * resume, pause and clear the image load, and playScaleAnimation pops the status icon.
 */
package com.ss.android.application.app.football.myfavor.favordialog

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.ss.android.application.app.football.entity.FootballTeamItemModel
import com.ss.android.application.app.image.loadModel
import com.ss.android.article.mynews.br.R
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView

class SubscribeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Views are looked up lazily on first use and then reused across every bind of this recycled
     * holder.
     */
    private val mSubscribeIcon by lazy { itemView.findViewById<SSImageView>(R.id.football_feed_dialog_subscribe_item_image) }
    private val mStatusIcon by lazy { itemView.findViewById<SSImageView>(R.id.football_feed_dialog_subscribe_item_status) }
    private val mSubscribeText by lazy { itemView.findViewById<SSTextView>(R.id.football_feed_dialog_subscribe_item_text) }

    fun bind(data: FootballTeamItemModel) {
        if (data.hasSubscribe) {
            mStatusIcon.setImageDrawable(
                VectorDrawableCompat.create(
                    itemView.resources,
                    R.drawable.vector_subscribe_status_on,
                    null
                )
            )
        } else {
            mStatusIcon.setImageDrawable(
                VectorDrawableCompat.create(
                    itemView.resources,
                    R.drawable.vector_subscribe_status_add,
                    null
                )
            )
        }
        // The placeholder is set before the load starts on each bind; when data.image is null,
        // null is passed to loadModel.
        mSubscribeIcon.setPlaceholder(
            VectorDrawableCompat.create(
                itemView.resources,
                R.drawable.vector_football_team_placeholder,
                null
            )
        ).loadModel((data.image?.getImage(false)))
        // A null name shows as empty text, which clears any name left from a previous bind.
        mSubscribeText.text = data.name ?: ""
    }

    fun onAttach() {
        mSubscribeIcon?.resumeRequest()
    }

    fun onDetach() {
        mSubscribeIcon?.pauseRequest()
    }

    fun onRecycle() {
        // Runs from onViewRecycled, so a reused cell starts with its image cleared.
        mSubscribeIcon?.clear()
    }

    fun playScaleAnimation() {
        // Both axes run 0.5 to 1.2 and then settle at 1, so the icon grows from half size,
        // overshoots by 20% and returns to normal over 300 ms.
        val scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 0.5f, 1.2f, 1f)
        val scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 0.5f, 1.2f, 1f)
        val animator =
            ObjectAnimator.ofPropertyValuesHolder(mStatusIcon, scaleYHolder, scaleXHolder).setDuration(
                300
            )
        animator.start()
    }
}
