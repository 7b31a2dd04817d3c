package com.ss.android.application.article.detail

import android.content.Context
import android.content.Intent
import com.bytedance.i18n.business.detail.service.DetailServiceProxy

/**
 * Builds the intents that open a detail page, each the Activity that the registered detail service
 * names for it. As its callers use them (the links' start and settings intents), getDetailIntent
 * opens a video's detail page and getVideoDetailIntent an article's.
 */
interface IDetailMediator {
    fun getDetailIntent(context: Context): Intent
    fun getVideoDetailIntent(context: Context): Intent

    companion object : IDetailMediator {
        @JvmStatic
        fun getInstance(): IDetailMediator = this

        override fun getDetailIntent(context: Context): Intent =
            Intent(context, DetailServiceProxy.getVideoActivityClass())

        override fun getVideoDetailIntent(context: Context): Intent =
            Intent(context, DetailServiceProxy.getLiveActivityClass())
    }
}
