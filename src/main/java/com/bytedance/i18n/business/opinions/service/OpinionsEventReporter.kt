/*
 * Contract for page tracking: page-view reports on a root view, floating button binding,
 * page-level int, string and boolean setters, and page param lookup. The extras variants add one
 * optional key and value pair, and either part may be null. The nested empty reporter does nothing
 * and returns null from getPageParam.
 */
package com.bytedance.i18n.business.opinions.service

import android.view.ViewGroup
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.uilib.base.SSImageView

interface OpinionsEventReporter {
  /**
   * Both the key and the result are nullable.
   */
  fun getPageParam(pageKey: String?): String?
  fun reportPageView(rootView: ViewGroup, page: String, key: String, eventParamHelper: EventParamHelper)
  /**
   * Takes the same arguments as reportPageView plus a nullable paramKey and paramValue.
   */
  fun reportPageViewWithExtras(rootView: ViewGroup, page: String, key: String, eventParamHelper: EventParamHelper, paramKey: String?, paramValue: String?)
  fun bindFab(fab: SSImageView, page: String, eventParamHelper: EventParamHelper)
  /**
   * The argument order differs from bindFab: the extra pair comes before eventParamHelper.
   */
  fun bindFabWithExtras(fab: SSImageView, page: String, paramKey: String?, paramValue: String?, eventParamHelper: EventParamHelper)
  fun setPageInt(pageKey: String, value: Int)
  /**
   * Unlike the int and boolean setters, this takes a page and a key rather than a key and a value.
   */
  fun setPageString(page: String, key: String)
  fun setPageBoolean(pageKey: String, value: Boolean)

  class EmptyOpinionsEventReporter : OpinionsEventReporter {
    override fun reportPageView(
      rootView: ViewGroup,
      page: String,
      key: String,
      eventParamHelper: EventParamHelper
    ) = Unit

    override fun reportPageViewWithExtras(
      rootView: ViewGroup,
      page: String,
      key: String,
      eventParamHelper: EventParamHelper,
      paramKey: String?,
      paramValue: String?
    ) = Unit

    override fun bindFab(fab: SSImageView, page: String, eventParamHelper: EventParamHelper) = Unit
    override fun bindFabWithExtras(
      fab: SSImageView,
      page: String,
      paramKey: String?,
      paramValue: String?,
      eventParamHelper: EventParamHelper
    ) = Unit

    override fun setPageInt(pageKey: String, value: Int) = Unit
    override fun setPageString(page: String, key: String) = Unit
    override fun setPageBoolean(pageKey: String, value: Boolean) = Unit
    // Always null, so callers reading a page param through this reporter get nothing.
    override fun getPageParam(pageKey: String?): String? = null
  }
}
