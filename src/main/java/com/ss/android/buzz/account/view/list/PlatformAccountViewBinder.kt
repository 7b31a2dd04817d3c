/*
 * Creates one BuzzAccountItemView per holder. On each bind it fills the view from the item and
 * forwards clicks to the presenter's onAccountClick.
 */
package com.ss.android.buzz.account.view.list

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ss.android.buzz.account.AccountContracts.AccountListPresenter
import me.drakeet.multitype.ItemViewBinder

class PlatformAccountViewBinder(val presenter: AccountListPresenter)
  : ItemViewBinder<AccountListItem.PlatformAccountItem, PlatformAccountViewHolder>() {

  override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): PlatformAccountViewHolder {
    return PlatformAccountViewHolder(
        BuzzAccountItemView(inflater.context)
    )
  }

  override fun onBindViewHolder(
    viewHolder: PlatformAccountViewHolder,
    item: AccountListItem.PlatformAccountItem) {
    viewHolder.view.bind(item)
    // The listener is replaced on every bind, so a reused row reports the item it currently shows.
    viewHolder.view.setOnClickListener {
      presenter.onAccountClick(item)
    }
  }
}
