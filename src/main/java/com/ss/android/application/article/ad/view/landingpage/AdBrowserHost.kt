/*
 * Callbacks the landing-page chrome client uses to drive its host: progress, title, load
 * completion, fullscreen custom views, file choosing, and access to the hosting activity.
 */
package com.ss.android.application.article.ad.view.landingpage

import android.app.Activity
import android.net.Uri
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient

interface AdBrowserHost {
    fun setProgress(progress: Int)

    fun getHostActivity(): Activity?

    fun showCustomView(view: View?, customViewCallback: WebChromeClient.CustomViewCallback?)

    fun hideCustomView()

    fun handleFileChooser(uploadMsg: ValueCallback<Array<Uri>>?): Boolean

    fun setPageTitle(webPageTitle: String?)

    fun onLoadComplete()
}
