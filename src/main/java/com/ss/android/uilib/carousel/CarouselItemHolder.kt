package com.ss.android.uilib.carousel

import androidx.recyclerview.widget.RecyclerView

/** The item of a carousel that a drag concerns: its position and its view holder, if laid out. */
class CarouselItemHolder(val position: Int, val viewHolder: RecyclerView.ViewHolder?)
