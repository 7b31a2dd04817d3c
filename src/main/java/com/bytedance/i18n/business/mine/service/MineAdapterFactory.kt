/*
 * Abstracts adapter creation for the language list; the defaults return a null adapter and drop
 * the arrow-click listener, so callers must handle a null adapter.
 */
package com.bytedance.i18n.business.mine.service

import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.app.mine.LanguageSelectListener

public interface MineAdapterFactory {
  fun createAdapter(): RecyclerView.Adapter<out RecyclerView.ViewHolder>? {
    return null
  }

  fun setOnArrowClickListener(onArrowClickListener: LanguageSelectListener) {
  }

  class DefaultMineAdapterFactory : MineAdapterFactory
}
