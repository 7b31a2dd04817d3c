/*
 * Shows the actions of one dialog column as rows. The adapter keeps its own copy of the item list
 * and inflates every row with the dialog's top and bottom padding. Binding takes the item's
 * drawable before its icon resource, and its text resource before its text string. A click looks
 * up the row's current position and passes the dialog, the clicked view and the item to the
 * listener.
 */
package com.ss.android.detailaction

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.article.mynews.br.R

/**
 * One column of an [ActionDialog]: each action as its icon over its text, with the dialog's top
 * and bottom padding; a click tells the listener which item of which dialog was picked.
 */
open class DetailActionAdapter(
    context: Context,
    private val listener: ActionDialog.OnItemClickListener<DetailActionItem, ActionDialog>,
    items: List<DetailActionItem>?,
    private val dialog: ActionDialog,
    private val topPadding: Int,
    private val bottomPadding: Int
) : RecyclerView.Adapter<DetailActionAdapter.ItemHolder>() {
    private val inflater = LayoutInflater.from(context)
    /**
     * A null list gives an empty column. The copy is a separate list, so later changes to the
     * caller's list cannot make the count and the rows disagree.
     */
    private val items: List<DetailActionItem> = items.orEmpty().toList()

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val view = inflater.inflate(R.layout.detail_action_item, parent, false)
        // Every row gets the same vertical padding, so it is set once when the view is made. The
        // layout's own left and right padding are kept.
        view.setPadding(view.paddingLeft, topPadding, view.paddingRight, bottomPadding)
        val holder = ItemHolder(view)
        view.setOnClickListener {
            val position = holder.adapterPosition
            // adapterPosition is RecyclerView.NO_POSITION (-1) while a row is being removed or the
            // data is changing. The range check drops that click instead of reading items[-1].
            if (position in items.indices) {
                listener.onItemClick(dialog, it, items[position])
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val item = items[position]
        when {
            // item.icon already falls back to the item's default icon. The resource id is used
            // only when neither drawable is set. The null case clears the icon left over from a
            // recycled row.
            item.icon != null -> holder.icon.setImageDrawable(item.icon)
            item.iconId != 0 -> holder.icon.setImageResource(item.iconId)
            else -> holder.icon.setImageDrawable(null)
        }
        when {
            // Resource ids are positive, so a text id of 0 picks the string label. A null string
            // is shown as "" so that a recycled row loses its old text.
            item.getText() > 0 -> holder.text.setText(item.getText())
            else -> holder.text.text = item.getTextString().orEmpty()
        }
        // Selection goes to the view's selected state, which the row's state-list drawables can
        // show.
        holder.itemView.isSelected = item.isSelected
    }

    class ItemHolder(itemView: View) : ActionDialog.ItemViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.detail_action_item_icon)
        val text: TextView = itemView.findViewById(R.id.detail_action_item_text)
    }
}
