/*
 * Builds one half-width hashtag card view from a HashtagInfo. The work is done once, in the
 * constructor. It inflates the layout without attaching it to the parent and sizes it to one of
 * two columns. It then writes the "#"-prefixed name and shows a label badge only when a label is
 * present. getView hands the finished view to the caller.
 */
package com.ss.android.application.article.feed.holder.breaking

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ss.android.application.app.opinions.hashtag.entity.HashtagInfo
import com.ss.android.article.mynews.br.R
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.dpToPx

class HashtagCardView(private val context: Context, parent: ViewGroup, hashtag: HashtagInfo) {

    private val view: View

    init {
        val layoutInflater = LayoutInflater.from(context)
        view = layoutInflater.inflate(R.layout.hashtag_card_item, parent, false)
        val lpLayoutParams = view.layoutParams
        // The screen width loses 16dp of margin on each side and a 12dp gap, then is halved. For
        // example, at 1080px wide and density 3 this gives (1080 - 96 - 36) / 2 = 474px.
        val columnWidth = (ViewUtils.getScreenWidth(context) - 16.dpToPx(context) * 2 - 12.dpToPx(context)) / 2
        lpLayoutParams.width = columnWidth.toInt()

        val tvName = view.findViewById<SSTextView>(R.id.hashtag_item_name)
        val tvLabel = view.findViewById<SSImageView>(R.id.hashtag_item_label)
        tvName.text = "#" + hashtag.name
        if (!hashtag.label.isNullOrEmpty()) {
            val labelVal = hashtag.label
            // A null or empty label hides the badge. A non-empty label other than "hot" or "new"
            // passes resource id 0 and still makes the badge visible.
            val drawable = when (labelVal) {
                "hot" -> R.drawable.ic_hashtag_label_hot
                "new" -> R.drawable.ic_hashtag_label_new
                else -> 0
            }
            tvLabel.setImageResource(drawable)
            ViewUtils.setVisible(tvLabel, true)
        } else {
            ViewUtils.setVisible(tvLabel, false)
        }
    }

    fun getView() = view
}
