/*
 * Handles three hybrid hosts. discovery_searchbox passes a status parameter to an optional
 * listener. discovery starts the search activity. EditChannel puts a category at the front of the
 * stored category list and reloads it. The hosts are added to AbsJsBridge.HOST_SET on
 * construction. Until setListener supplies a listener, searchbox status changes are dropped.
 */
package com.ss.android.framework.hybird

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import com.bytedance.i18n.business.topbuzzBase.service.TopbuzzServiceProxy
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.search.SearchRouter
import com.ss.android.application.article.category.CategoryItem
import com.ss.android.buzz.router2.optParameterString
import com.ss.android.framework.statistic.ThrowableReporter

class DiscoveryUrlHandler(
        mContext: Context
) : HybridUrlHandler(mContext) {
    /**
     * Used as the Context when building the search Intent. The Activity that starts it comes from
     * getActivity.
     */
    private var context: Context = mContext
    private var listener: SearchBoxListener? = null

    init {
        AbsJsBridge.HOST_SET["discovery_searchbox"] = true
        AbsJsBridge.HOST_SET["discovery"] = true
        AbsJsBridge.HOST_SET["EditChannel"] = true
    }

    fun setListener(listener: SearchBoxListener?) {
        this.listener = listener
    }

    override fun handleHost(view: WebView?, uri: Uri?): Boolean {
        if (uri == null) return false
        try {
            when (uri.host) {
                "discovery_searchbox" -> {
                    // The string visible is passed as the default when the status parameter is
                    // missing.
                    val status = uri.optParameterString("status", "visible")
                    listener?.onStatusChanged(status)
                }
                "discovery" -> {
                    openDiscoveryPage()
                }
                "EditChannel" -> {
                    val catId = uri.optParameterString("category")
                    val categoryParameter = uri.optParameterString("category_parameter")
                    val catName = uri.optParameterString("name")

                    // The category store is left untouched unless both the category id and the
                    // name are non-empty.
                    if (catId.isNotEmpty() && catName.isNotEmpty()) {
                        TopbuzzServiceProxy.getCategoryStore(BaseApplication.getInst())
                                .run {
                                    // adds the new category at the front, then drops the last one
                                    insertCategory(0, CategoryItem(catId, catName)).run {
                                        addCategories(this, true, 0)
                                        removeCategory(size - 1)
                                    }
                                    reloadCategories()
                                }
                    }
                }
            }
        } catch (e: Exception) {
            ThrowableReporter.reportThrowable(e)
        }
        // Returns true for every non-null uri, whether or not a host matched or an exception was
        // reported.
        return true
    }

    private fun openDiscoveryPage() {
        // When no Activity is available, the discovery page is simply not opened.
        val activity = getActivity()
        if (activity != null) {
            val intent = Intent()
            intent.putExtra("search_tab_source", 10)
            intent.putExtra("category", "401")
            intent.setClass(context, SearchRouter.activityClass)
            activity.startActivity(intent)
        }
    }

    /**
     * Receives the status string carried by discovery_searchbox URLs.
     */
    interface SearchBoxListener {
        fun onStatusChanged(status: String)
    }
}
