/*
 * Keeps the given list of views and exposes it unchanged as translucentViews.
 */
package com.ss.android.application.app.mainpage.translucent

import android.view.View

class TranslucentViewHolder(translucentAlphaView: List<View>) {

    val translucentViews = translucentAlphaView
}
