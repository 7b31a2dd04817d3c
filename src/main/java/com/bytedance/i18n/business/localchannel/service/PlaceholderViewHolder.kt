/*
 * Bare RecyclerView holder wrapping a view; EmptyLocalChannelService returns it from both
 * createViewHolder overloads.
 */
package com.bytedance.i18n.business.localchannel.service

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class PlaceholderViewHolder(view: View) : RecyclerView.ViewHolder(view)
