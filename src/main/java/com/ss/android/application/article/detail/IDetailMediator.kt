package com.ss.android.application.article.detail

import android.content.Context
import android.content.Intent
import com.bytedance.i18n.business.detail.service.DetailServiceProxy

/**
 * Builds the intents that open a detail page: the article detail page and the video detail page,
 * each the Activity that the registered detail service names for it.
 */
interface IDetailMediator {
    fun getDetailIntent(context: Context): Intent
    fun getVideoDetailIntent(context: Context): Intent

    companion object : IDetailMediator {
        @JvmStatic
        fun getInstance(): IDetailMediator = this

        override fun getDetailIntent(context: Context): Intent =
            Intent(context, DetailServiceProxy.getLiveActivityClass())

        override fun getVideoDetailIntent(context: Context): Intent =
            Intent(context, DetailServiceProxy.getVideoActivityClass())
    }
}
