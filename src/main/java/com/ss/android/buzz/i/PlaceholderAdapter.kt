/*
 * Fallback binder for items that no other registered binder matches. It inflates a placeholder
 * card, using a test layout when StatusProvider.isSupported(). In that mode it also writes the
 * item's class name into R.id.holder_view. A holder of the wrong type either throws or is logged,
 * depending on StatusProvider.isEnabled().
 */
package com.ss.android.buzz.i

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.article.mynews.br.R
import com.ss.android.utils.ErrorReporter
import com.ss.android.utils.StatusProvider
import me.drakeet.multitype.ItemViewBinder

class PlaceholderAdapter : ItemViewBinder<Any, RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        // Picks the layout once per holder, so changing isSupported later only affects newly
        // created holders.
        return if (ServiceManager.getService(StatusProvider::class.java).isSupported()) {
            PlaceholderViewHolder(inflater.inflate(R.layout.placeholder_feedcard_local_test, parent, false))
        } else {
            PlaceholderViewHolder(inflater.inflate(R.layout.placeholder_feedcard, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        // When logging instead of throwing, execution continues and still binds the text on the
        // holder's itemView.
        if (holder !is PlaceholderViewHolder) {
            val ex = IllegalArgumentException("wrong view holder type: " + holder + "\nfor item: " + item)
            if (ServiceManager.getService(StatusProvider::class.java).isEnabled()) {
                throw ex
            } else {
                ErrorReporter.logError(ex)
            }
        }
        if (ServiceManager.getService(StatusProvider::class.java).isSupported()) {
            val clsName = item::class.java.simpleName
            // Always 0 here, so the formatted string shows card type 0 for every item.
            val cardType = 0
            holder.itemView.findViewById<TextView>(R.id.holder_view)?.let { textView ->
                holder.itemView.let {
                    // Fills buzz_unknown_card_string with cardType and the item's simple class
                    // name. The lookup with ?. skips binding when the layout has no holder_view.
                    textView.text = it.resources.getString(R.string.buzz_unknown_card_string, cardType, clsName)
                }
            }
        }
    }
}
