/*
 * Base class for feed cards that need the user's location. It creates a GPS presenter with itself
 * as the LocationCallback and a main page callback from the proxy. Most location callbacks do
 * nothing, and a failed location shows a short toast. When location is disabled, a dialog listener
 * is registered on the topic service, and its positive click opens the location settings.
 * onProviderDisabled unregisters that listener and clears the reference.
 */
package com.ss.android.application.article.feed.holder.breaking

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.bytedance.i18n.business.mainpage.service.MainPageCallback
import com.bytedance.i18n.business.mainpage.service.MainPageServiceProxy
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.card2.ArticleActionCallback
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.location.GpsPresenterImpl
import com.ss.android.framework.location.LocationCallback
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.uilib.dialog.DialogActionListener
import com.ss.android.uilib.toast.ToastUtils

/**
 * 部分卡片需要定位用户
 * 在这里对定位做一个简单封装
 */
abstract class LocationFeedHolder(parent: ViewGroup, context: Context, listAdapter: ArticleListAdapter,
                                  listContext: ArticleActionCallback, helper: EventParamHelper) : BaseFeedHolder(parent, context, listAdapter, listContext, helper), LocationCallback {
    val locationHelper: GpsPresenterImpl = GpsPresenterImpl(this, context, helper)
    val topicService: MainPageCallback = MainPageServiceProxy.createCallback(context, helper)
    /**
     * The page's helper, as bindView (run from the super constructor) receives it.
     */
    private var statHelper: EventParamHelper? = helper

    fun getStatHelper() = statHelper

    /**
     * Holds the listener registered in onLocationDisabled, so that onProviderDisabled can remove
     * that same instance.
     */
    private var dialogListener: DialogActionListener? = null

    override fun bindView(topView: View?, eventParamHelper: EventParamHelper?) {
        statHelper = eventParamHelper
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun onGpsEnabled() {
    }

    override fun onLocationFailed() {
        ToastUtils.show(R.string.gps_blurry_hint, Toast.LENGTH_SHORT)
    }

    override fun onPermissionRejected() {
    }

    override fun onLocationDisabled() {
        // The listener is stored through also so it can be removed later. Of its callbacks, only
        // the positive click does anything.
        topicService.addDialogListener(object : DialogActionListener {
            override fun onCancel(dialog: DialogInterface?) {}

            override fun onDismiss(dialog: DialogInterface?) {}

            override fun onPositiveClick(dialog: DialogInterface?) {
                locationHelper.openLocationSettings()
            }

            override fun onNegativeClick(dialog: DialogInterface?) {}

            override fun onShow(dialog: DialogInterface?) {}

        }.also { dialogListener = it })
    }

    override fun onProviderDisabled() {
        // If no listener has been registered yet, nothing is removed and the field simply stays
        // null.
        dialogListener?.let { topicService.removeDialogListener(it) }
        dialogListener = null
    }

}
