/*
 * Abstract base for opinion detail fragments: auto-load stays off unless a subclass overrides it,
 * and the view cache is emptied whenever the view is destroyed.
 */
package com.ss.android.application.app.opinions.detail

import com.ss.android.framework.page.BaseFragment
import java.util.HashMap

/**
 * 短点详情Fragment基类
 */
abstract class BaseOpinionDetailFragment : BaseFragment() {

    private var viewCache: HashMap<*, *>? = null

    open fun isAutoLoadEnabled(): Boolean {
        return false
    }

    open fun clearViewCache() {
        viewCache?.let {
            it.clear()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
