/*
 * Plain view holder for the "other accounts" row.
 */
package com.ss.android.buzz.account.view.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class OtherAccountsViewHolder(view: View) : RecyclerView.ViewHolder(view)
