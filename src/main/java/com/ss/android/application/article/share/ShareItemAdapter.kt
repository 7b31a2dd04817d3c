/*
 * Adapts a list of DetailActionItems into a vertical list of icon-and-label rows. Each click is
 * sent to the listener with the owning dialog. onBindViewHolder stores the row position in the
 * holder and puts the holder in the view's tag. The click handler, attached once per holder when
 * it is created, reads both back to find the item.
 */
package com.ss.android.application.article.share

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.article.mynews.br.R
import com.ss.android.detailaction.ActionDialog
import com.ss.android.detailaction.DetailActionItem

class ShareItemAdapter(
    context: Context, val mListener: ActionDialog.OnItemClickListener<DetailActionItem, ActionDialog>
    , items: List<DetailActionItem>?, val dialog: ActionDialog
) : RecyclerView.Adapter<ShareItemAdapter.ShareItemViewHolder>() {
    private val inflater = LayoutInflater.from(context)

    /**
     * The adapter's own copy of the items; outside code can read it but not replace it.
     */
    var items = mutableListOf<DetailActionItem>()
        private set

    init {
        // A null or empty input leaves the list empty, so getItemCount returns 0.
        if (!items.isNullOrEmpty()) {
            this.items.addAll(items)
        }
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShareItemViewHolder {
        return ShareItemViewHolder(
            inflater.inflate(
                R.layout.opinion_feed_action_column_item,
                parent, false
            )
        ).apply {
            // The tag is a ShareItemViewHolder only after onBindViewHolder has run, so clicks on a
            // view that was never bound are ignored.
            itemView.setOnClickListener { view ->
                val holder = view.tag
                if (holder is ShareItemViewHolder) {
                    // The item is looked up by the position recorded at the last bind.
                    mListener.onItemClick(dialog, view, items[holder.getItemPosition()])
                }
            }
        }
    }

    override fun onBindViewHolder(holder: ShareItemViewHolder, position: Int) {
        val item = items[position]
        holder.getIcon().setImageDrawable(item.getIcon())
        // A positive string resource id wins. Otherwise a non-empty string is used. If neither is
        // present, the text view is not touched.
        if (item.getText() > 0) {
            holder.getText().setText(item.getText())
        } else if (!item.getTextString().isNullOrEmpty()) {
            holder.getText().setText(item.getTextString())
        }
        holder.itemView.isSelected = item.isSelected()
        holder.setItemPosition(position)
        holder.itemView.tag = holder
    }

    class ShareItemViewHolder(itemView: View) :
        ActionDialog.ItemViewHolder(itemView) {
        private val icon: ImageView =
            itemView.findViewById<View>(R.id.opinion_feed_action_column_item_icon) as ImageView
        private val text: TextView =
            itemView.findViewById<View>(R.id.opinion_feed_action_column_item_text) as TextView
        /**
         * Defaults to 0 until setItemPosition is called during bind.
         */
        private var itemPosition = 0

        fun getIcon(): ImageView = icon

        fun getText(): TextView = text

        fun setItemPosition(position: Int) {
            this.itemPosition = position
        }

        fun getItemPosition(): Int = itemPosition
    }
}
