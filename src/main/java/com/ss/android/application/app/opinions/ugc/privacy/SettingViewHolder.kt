/*
 * Binds one SettingItem row to its title, description and switch, and writes every change of the
 * switch back into the bound item, so the adapter's item always holds the user's current choice.
 */
package com.ss.android.application.app.opinions.ugc.privacy

import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.app.opinions.ugc.privacy.OpinionPrivacySettingActivity.SettingItem
import com.ss.android.article.mynews.br.R
import com.ss.android.uilib.base.SSTextView

class SettingViewHolder(view: View, adapter: SettingAdapter) :
    RecyclerView.ViewHolder(view) {

    private var data: SettingItem? = null

    private val titleView = view.findViewById<SSTextView>(R.id.opinion_privacy_setting_item_title)
    private val descView = view.findViewById<SSTextView>(R.id.opinion_privacy_setting_item_desc)
    private val switchView = view.findViewById<SwitchCompat>(R.id.opinion_privacy_setting_item_btn)

    init {
        // A tap on the row sets the item's flag to the opposite of the switch, then pushes it to
        // the switch; the switch listener then writes the same value again. If no item is bound
        // yet, the switch is forced off.
        view.setOnClickListener {
            data?.let {
                it.checked = !switchView.isChecked
            }
            switchView.isChecked = data?.checked ?: false
        }

        // Fires both for user toggles and for programmatic changes, including the one in bind.
        switchView.setOnCheckedChangeListener { buttonView, isChecked ->
            data?.let {
                it.checked = isChecked
            }
        }
    }

    fun bind(data: SettingItem) {
        // The item is set before the switch so that the listener triggered by bind writes into
        // this item, not one bound earlier.
        this.data = data
        titleView.text = data.title
        descView.text = data.desc
        switchView.isChecked = data.checked
    }
}
