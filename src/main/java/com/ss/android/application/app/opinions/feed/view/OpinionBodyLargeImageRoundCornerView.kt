/*
 * Keeps all the behavior of OpinionBodyLargeImageView and swaps in only a rounded-corner layout;
 * it stays open for further subclassing.
 */
package com.ss.android.application.app.opinions.feed.view

import android.content.Context
import android.util.AttributeSet
import com.ss.android.article.mynews.br.R

open class OpinionBodyLargeImageRoundCornerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
  : OpinionBodyLargeImageView(context,attrs,defStyleAttr){

    override val layoutId: Int
        get() = R.layout.opinion_round_corner_large_image_layout

}
