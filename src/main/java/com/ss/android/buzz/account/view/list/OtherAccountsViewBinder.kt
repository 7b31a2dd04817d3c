/*
 * Binds the single "other accounts" row. It inflates the row layout without attaching it to the
 * parent and sets its title on every bind. The item carries no data, so each bind writes the same
 * string.
 */
package com.ss.android.buzz.account.view.list

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.ss.android.article.mynews.br.R
import me.drakeet.multitype.ItemViewBinder

class OtherAccountsViewBinder : ItemViewBinder<AccountListItem.OtherAccountsItem, OtherAccountsViewHolder>() {
  override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): OtherAccountsViewHolder {
    // attachToRoot is false because RecyclerView adds the item view itself.
    return inflater.inflate(R.layout.buzz_account_other_accounts_view, parent, false)
        .run {
          OtherAccountsViewHolder(this)
        }
  }

  override fun onBindViewHolder(viewHolder: OtherAccountsViewHolder, item: AccountListItem.OtherAccountsItem) {
    viewHolder.itemView.run {
      val title = findViewById<TextView>(R.id.title)!!
      title.text = resources.getString(R.string.buzz_account_management_other_account)
    }
  }
}
