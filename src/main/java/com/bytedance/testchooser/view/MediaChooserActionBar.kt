package com.bytedance.testchooser.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bytedance.testchooser.ChooserLifecycleListener
import com.ss.android.article.mynews.br.R
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.setDebounceOnClickListener

/**
 * Action bar for the media chooser, built from an inflated layout whose child views are looked up
 * once and kept in a map by id. The host sets click callbacks through setOnClickListener and then
 * drives the display through the setters for the selected count, done state, album title, album
 * hint and enabled state. Each setter only changes views and keeps no state of its own.
 */
class MediaChooserActionBar @JvmOverloads constructor(context: Context, val attrs : AttributeSet? = null, defStyle : Int = 0)
    : ConstraintLayout(context, attrs, defStyle) {

    // Logging
    private val logPrefix = "Media Chooser Action Bar: "

    // UI related
    private val viewCache = HashMap<Int, View?>()

    init {
        ConstraintLayout.inflate(context, R.layout.media_chooser_action_bar, this)
    }

    /**
     * Set call backs to view's listeners.
     */
    fun setOnClickListener(listener: ChooserLifecycleListener) {
        // Close button
        val cancelImgBtn = findCachedViewById<SSImageView>(R.id.cancel_img)
        // The cancel image calls onOpen, the album area calls onClose and the done button calls
        // onReset; each click goes through setDebounceOnClickListener.
        cancelImgBtn.setDebounceOnClickListener {
            listener.onOpen()
        }

        val albumBtnView = findCachedViewById<View>(R.id.album_click_layout)
        albumBtnView.setDebounceOnClickListener {
            listener.onClose()
        }

        val doneBtn = findCachedViewById<TextView>(R.id.complete_btn)
        doneBtn.setDebounceOnClickListener {
            listener.onReset()
        }
    }

    fun setSelectedCount(selectedCount: Int) {
        // Zero or a negative count shows the plain done label; a count of 3 shows the numbered
        // label with 3.
        if (selectedCount > 0) {
            // Set the number of complete button to the number of currently selected view models.
            val doneBtn = findCachedViewById<TextView>(R.id.complete_btn)
            doneBtn.text = context.getString(R.string.media_chooser_done_with_number, selectedCount)
        }
        else {
            // If there is no selected view model in the view model list, should reset the complete button.
            val doneBtn = findCachedViewById<TextView>(R.id.complete_btn)
            doneBtn.text = context.getString(R.string.media_chooser_done)
        }
    }

    fun setDoneBtnActive(active: Boolean) {
        val doneBtn = findCachedViewById<TextView>(R.id.complete_btn)
        doneBtn.isActivated = active
    }

    fun setAlbumTitle(title : String) {
        // The title is enabled on every call, even after setAlbumControlsEnabled(false) has
        // disabled it.
        findCachedViewById<TextView>(R.id.album_title).isEnabled = true
        findCachedViewById<TextView>(R.id.album_title).text = title
    }

    fun setAlbumHint(stateShown: Boolean) {
        // True shows the close hint with an up arrow, false shows the change hint with a down
        // arrow.
        if (stateShown) {
            findCachedViewById<TextView>(R.id.album_btn).text =
                context.getString(R.string.touch_here_close)
            findCachedViewById<ImageView>(R.id.album_btn_arrow).setImageDrawable(
                ContextCompat.getDrawable(context, R.drawable.drop_up)
            )
        } else {
            findCachedViewById<TextView>(R.id.album_btn).text =
                context.getString(R.string.touch_here_change)
            findCachedViewById<ImageView>(R.id.album_btn_arrow).setImageDrawable(
                ContextCompat.getDrawable(context, R.drawable.drop_down)
            )
        }
    }

    fun setAlbumControlsEnabled(enabled: Boolean) {
        if (enabled) {
            findCachedViewById<View>(R.id.album_click_layout).isEnabled = true
            findCachedViewById<TextView>(R.id.album_title).isEnabled = true
            findCachedViewById<TextView>(R.id.album_btn).isEnabled = true
            findCachedViewById<ImageView>(R.id.album_btn_arrow).isEnabled = true
            findCachedViewById<ImageView>(R.id.album_btn_arrow).visibility = View.VISIBLE
        }
        else {
            findCachedViewById<View>(R.id.album_click_layout).isEnabled = false
            findCachedViewById<TextView>(R.id.album_title).isEnabled = false
            // Deactivate the "Done" button as well
            findCachedViewById<TextView>(R.id.complete_btn).isActivated = false
            findCachedViewById<TextView>(R.id.album_btn).isEnabled = false
            findCachedViewById<ImageView>(R.id.album_btn_arrow).isEnabled = false
            findCachedViewById<ImageView>(R.id.album_btn_arrow).visibility = View.GONE
        }
    }

    /**
     * The cast to T is unchecked, so a wrong type argument fails only where the result is used as
     * that type.
     */
    private fun<T : View?> View.findCachedViewById(id : Int) : T {
        return viewCache.getOrPut(id) {
            findViewById(id)
        } as T
    }
}
