package com.ss.android.application.article.feed.holder.breaking

import android.content.Context
import android.view.View
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.feed.helper.getLargeImageInfo
import com.ss.android.application.article.feed.holder.layout.FeedLayoutResolver
import com.ss.android.article.mynews.br.R
import com.ss.android.uilib.base.SSImageView

class BannerHolder(context: Context) : NewsCardHolder(context) {
    private lateinit var bannerImg: SSImageView

    override fun bindViews(mRoot : View) {
        bannerImg = mRoot.findViewById(R.id.bd_banner_img)
    }
    override fun bindData(item: FeedItem?) {
        // The placeholder is set before every load. A null item or article still reaches
        // loadRequest, as null image info.
        bannerImg.placeholder(FeedLayoutResolver.getFeedCardPadding()).loadRequest(item?.article?.getLargeImageInfo())
    }
}
