package com.ss.android.buzz.i

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 使用占位card防止数据与实现类无法匹配的异常
 */
class PlaceholderViewHolder(view: View) : RecyclerView.ViewHolder(view)
