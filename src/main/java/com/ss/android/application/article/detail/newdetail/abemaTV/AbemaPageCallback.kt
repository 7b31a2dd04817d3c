/*
 * Actions that the title bar, bridge and web client ask of the page.
 */
package com.ss.android.application.article.detail.newdetail.abemaTV

import android.content.Intent

interface AbemaPageCallback{
    fun finishPage()
    fun hideLoading()
    fun onMoreClicked()
    fun openIntent(intent: Intent)
}
