/*
 * Renders a fixed list of CommentAction entries as rows that show each entry's icon and label
 * resources, and hands a tapped entry to the feedback listener. Every holder comes from
 * inflateHolder, which lets onBindViewHolder cast it to CommentViewHolder before bindHolder fills
 * it.
 */
package com.ss.android.application.article.comment.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.article.comment.NegativeFeedbackDialog
import com.ss.android.application.article.comment.holder.CommentViewHolder
import com.ss.android.application.article.comment.action.CommentAction
import com.ss.android.article.mynews.br.R

class CommentActionAdapter(private val items: List<CommentAction>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Read when a row is clicked, not when it is bound, so it may be set after binding; while it
     * is null, taps do nothing.
     */
    var listener: NegativeFeedbackDialog.OnFeedbackListener? = null
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindHolder(holder as CommentViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateHolder(parent, viewType);
    }

    fun inflateHolder(parent: ViewGroup, viewType: Int): CommentViewHolder {
        // attachToRoot is false because the RecyclerView adds the row itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.action_dialog_item_venus, parent, false);
        return CommentViewHolder(view);
    }


    override fun getItemCount(): Int {
        return items.size
    }

    fun bindHolder(holder: CommentViewHolder, position: Int) {
        holder.icon?.setImageResource(items.get(position).iconRes)
        holder.text?.run {
            text = context.resources.getString(items.get(position).textRes)
        }
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener?.onFeedbackSelected(items.get(position))
            }
        })
    }

}
