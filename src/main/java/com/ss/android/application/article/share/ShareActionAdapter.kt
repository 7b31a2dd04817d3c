/*
 * RecyclerView adapter that shows share action items as icon-and-label cells and passes each tap
 * to a listener along with the owning dialog. Items are copied into its own list at construction.
 * Binding stores the view holder as the item view's tag. The click listener added at creation
 * reads that tag back to find the tapped position, so a view must be bound before its clicks
 * resolve.
 */
package com.ss.android.application.article.share

import android.content.Context
import android.content.res.Resources
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.article.mynews.br.R
import com.ss.android.detailaction.ActionDialog
import com.ss.android.detailaction.DetailActionItem

internal class ShareActionAdapter(private val context: Context, val mListener: ActionDialog.OnItemClickListener<in DetailActionItem, in ActionDialog>, list: List<DetailActionItem>?, val dialog: ActionDialog) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    val items: MutableList<DetailActionItem> =  ArrayList<DetailActionItem>()

    private val resources: Resources = context.getResources()

    init {
        if (list != null && !list.isEmpty()) {
            items.addAll(list)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.topbuzz_action_column_item, parent, false)
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The tag is set in onBindViewHolder, so a click on a view with no holder tag is
                // ignored.
                val tag = view.getTag()
                if (tag is RecyclerView.ViewHolder) {
                    mListener.onItemClick(dialog,view,items.get(tag.position))
                }
            }
        })
        return ActionViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class ActionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val icon: ImageView

        val text: TextView

        init {
            icon = itemView.findViewById(R.id.icon)
            text = itemView.findViewById(R.id.text)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ActionViewHolder) {
            val item = items.get(position)
            holder.icon.setImageDrawable(item.getIcon())
            // Items without an action get background resource 0, which clears the background.
            holder.icon.setBackgroundResource(item.action?.getBackgroundRes() ?: 0)
            // A string resource id above zero wins over the plain string. If neither is set, the
            // label keeps whatever text the recycled view already had.
            if (item.getText() > 0) {
                holder.text.setText(item.getText())
            } else if (!TextUtils.isEmpty(item.getTextString())) {
                holder.text.setText(item.getTextString())
            }
            holder.itemView.setSelected(item.isSelected())
            holder.itemView.setTag(holder)
        }
    }

}
