/*
 * Shows dislike reasons as a full-width sheet at the bottom of the screen. Callers must call
 * setData before show, because onCreate binds the views and reads the title and items only once. A
 * row tap reaches listener.onReasonSelected with that reason's id through the adapter. The back
 * arrow calls listener.onBack. The listener is read at click time, so it only has to be set before
 * the first tap.
 */
package com.ss.android.application.article.ad.dislike

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.article.ad.dislike.adapter.DislikeAdapter
import com.ss.android.application.article.ad.model.ad.AdDislikeReason
import com.ss.android.article.mynews.br.R
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.dialog.BaseDialog

class DislikeDialog(context: Context) : BaseDialog(context, R.style.full_screen_dialog) {
    interface DislikeListener {
        fun onReasonSelected(position: Int)

        fun onBack()
    }

    private var titleLayout: ViewGroup? = null
    private var titleView: SSTextView? = null
    private var backView: SSImageView? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Read only in bindViews, so a title set after the dialog is created never appears.
     */
    private var title: String? = null
    /**
     * The same list instance is handed to the adapter, so setData refills it in place.
     */
    private val items = ArrayList<AdDislikeReason>()
    private var adapter: DislikeAdapter? = null
    var listener: DislikeListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ad_dislike_layout)
        bindViews()
        // Tapping outside cancels the sheet.
        setCanceledOnTouchOutside(true)
        window?.run {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.BOTTOM)
            // Keeps the soft keyboard hidden while the sheet is up.
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
            setWindowAnimations(R.style.AppTheme_Card_WindowAnim_Vertical)
        }
    }

    private fun bindViews() {
        titleLayout = findViewById(R.id.ad_dislike_title_layout)
        titleView = findViewById(R.id.ad_dislike_title)
        // A null or empty title hides the whole header row; DislikeDialog's first sheet relies on
        // this by passing null.
        if (TextUtils.isEmpty(title)) {
            titleLayout?.visibility = View.GONE
        } else {
            titleView?.text = title
            titleLayout?.visibility = View.VISIBLE
        }


        backView = findViewById(R.id.ad_dislike_back)
        backView?.setOnClickListener {
            listener?.onBack()
        }

        recyclerView = findViewById(R.id.ad_dislike_recycler_list)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        adapter = DislikeAdapter().apply {
            setDislikeListener(object: DislikeAdapter.OnDislikeListener {
                override fun onDislike(id: Int) {
                    // The adapter hands over the reason's id (-2, -1, 14 ...), which the dialog's
                    // listener reads as its selection.
                    this@DislikeDialog.listener?.onReasonSelected(id)
                }
            })

            recyclerView?.adapter = this
            // The adapter receives the dialog's own items, as filled by setData before show.
            setData(items)
        }
    }

    /**
     * Replaces the title and all reasons; null reasons leave an empty list.
     */
    fun setData(title: String?, reasons: List<AdDislikeReason>?) {
        this.title = title
        this.items.clear()
        if (reasons != null) {
            items.addAll(reasons)
        }
    }
}
