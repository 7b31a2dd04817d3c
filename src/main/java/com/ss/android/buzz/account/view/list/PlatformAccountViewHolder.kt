package com.ss.android.buzz.account.view.list

import androidx.recyclerview.widget.RecyclerView

/**
 * View holder for the account info of each platform.
 */
class PlatformAccountViewHolder(val view: BuzzAccountItemView)
  : RecyclerView.ViewHolder(view)
