/*
 * Shared RecyclerView.ViewHolder base that the empty, error and user row holders extend.
 */
package com.ss.android.application.app.block.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
