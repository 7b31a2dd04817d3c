/*
 * Renders a coupon card with a right-side image, filling its views from the article's couponInfo.
 * bindViews caches the child views as lateinit fields, so it must run before refresh or
 * onViewRecycled touch them. refresh shows or hides each view according to whether its field is
 * present, picks the price layout by list size, and reloads the image only when its tag differs
 * from the new image info. onViewRecycled clears the image and its tag so that the next refresh
 * reloads it.
 */
package com.ss.android.application.article.feed.holder.feed.venus

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.card2.ArticleActionCallback
import com.ss.android.application.article.feed.helper.getLargeImageInfo
import com.ss.android.application.article.feed.view.CornerRadiusHelper
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.image.loadModel
import com.ss.android.framework.imageloader.base.request.ImageRequestBuilder
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.app.TextViewUtils
import java.text.DecimalFormat

class CouponRightImageViewHolder(
    parent: ViewGroup,
    private val listAdapter: ArticleListAdapter,
    context: Context,
    listContext: ArticleActionCallback,
    private val position3: Int
) : BaseVenusViewHolder(parent, listAdapter, context, listContext, position3) {

    private lateinit var mTitle: SSTextView
    private lateinit var mAddress: SSTextView
    private lateinit var mImage: SSImageView
    private lateinit var mScore: SSTextView
    private lateinit var mNum: SSTextView
    private lateinit var mRatingBar: RatingBar
    private lateinit var mOriginalPriceOne: SSTextView
    private lateinit var mOriginalPriceTwo: SSTextView
    private lateinit var mNewPrice: SSTextView
    private lateinit var mSaleInfo: SSTextView

    /**
     * Both layouts are expected to provide every id looked up in bindViews.
     */
    override fun getLayoutId() = R.layout.coupon_right_image_view_holder

    override fun getVideoLayoutId() = R.layout.coupon_right_image_view_holder_with_delete

    override fun bindViews(view: View?) {
        super.bindViews(view)
        // super.bindViews runs even for a null view, and only after it does the early return leave
        // these fields unset.
        if (view == null) {
            return
        }
        mTitle = view.findViewById(R.id.coupon_right_title)
        mAddress = view.findViewById(R.id.coupon_address)
        mImage = view.findViewById(R.id.coupon_right_image)
        mScore = view.findViewById(R.id.coupon_right_score)
        mNum = view.findViewById(R.id.coupon_right_num)
        mOriginalPriceOne = view.findViewById(R.id.coupon_right_price_original_one)
        mOriginalPriceTwo = view.findViewById(R.id.coupon_right_price_original_two)
        mNewPrice = view.findViewById(R.id.coupon_right_price_new)
        mSaleInfo = view.findViewById(R.id.coupon_right_sale_info)
        mRatingBar = view.findViewById(R.id.coupon_right_score_rating)
    }

    override fun refresh() {
        super.refresh()
        // A missing article or couponInfo returns before any view is touched, so a rebound holder
        // keeps whatever the previous bind set.
        val article = article?.article ?: return
        val couponInfo = article.couponInfo ?: return

        // bind sale info
        val saleInfo = couponInfo.tips
        // Tips that are null or empty hide the sale label.
        if (saleInfo.isNullOrEmpty()) {
            ViewUtils.setVisibility(mSaleInfo, View.GONE)
        } else {
            ViewUtils.setVisibility(mSaleInfo, View.VISIBLE)
            mSaleInfo.text = saleInfo
        }
        // bind address
        val address = couponInfo.address
        // Address is only null-checked, so unlike tips an empty string still leaves the view
        // visible with blank text.
        if (address != null) {
            mAddress.text = address
            ViewUtils.setVisibility(mAddress, View.VISIBLE)
        } else {
            ViewUtils.setVisibility(mAddress, View.GONE)
        }

        // bind score num
        val score = couponInfo.score
        val num = score?.num
        if (num != null) {
            // A count of 123456 is shown as "(123,456)".
            val formattedNum = formatNumber(num)
            mNum.text = "($formattedNum)"
            ViewUtils.setVisibility(mNum, View.VISIBLE)
        } else {
            ViewUtils.setVisibility(mNum, View.GONE)
        }
        // bind score rating,in fact it's score
        val scoreValue = score?.score
        // One score value drives both the star bar and the text, so 4.5 gives 4.5 stars and the
        // label "4.5"; a missing score hides both views.
        if (scoreValue != null) {
            ViewUtils.setVisibility(mScore, View.VISIBLE)
            mRatingBar.rating = scoreValue
            mScore.text = scoreValue.toString()
            ViewUtils.setVisibility(mRatingBar, View.VISIBLE)
            ViewUtils.setVisibility(mScore, View.VISIBLE)
        } else {
            ViewUtils.setVisibility(mRatingBar, View.GONE)
            ViewUtils.setVisibility(mScore, View.GONE)
        }

        // bind prices
        val prices = couponInfo.prices
        // A null list returns from bindPrices without touching the price views, while an empty
        // list hides all three.
        bindPrices(prices)

        // bind image
        val imageInfo = article.getLargeImageInfo()
        if (imageInfo != null) {
            ViewUtils.setVisibility(mImage, View.VISIBLE)
            // The comparison uses equals, so rebinding with an equal image info skips the reload.
            if (mImage.getTag(R.id.tag_image_info) != imageInfo) {
                mImage.setTag(R.id.tag_image_info, imageInfo)
                // A placeholder is shown while the image loads, and the corners get radius 6 from
                // CornerRadiusHelper.uniformRadii with the application context.
                mImage.setPlaceholderRes(R.drawable.venus_default_simple_image_placeholder).setRequestBuilder(ImageRequestBuilder().setCornerRadii(CornerRadiusHelper.uniformRadii(6, BaseApplication.getInst()))).loadModel(imageInfo)
            }
        } else {
            ViewUtils.setVisibility(mImage, View.GONE)
        }

        // bind title
        mTitle.text = article.mTitle
    }

    /**
     * format number to "xxx,xxx,xxx" type
     * @param num input 123456
     * @rlt output 123,456
     */
    private fun formatNumber(num: Int): String {
        // DecimalFormat built from a pattern alone takes the default locale's symbols, so the
        // grouping separator can be a dot instead of a comma.
        val df = DecimalFormat("#,###")
        return df.format(num)
    }

    /**
     * bind price which is come from server
     * @param prices price string list
     */
    private fun bindPrices(prices: List<String>?) {
        if (prices == null) {
            return
        }
        when {
            prices.isEmpty() -> {
                setPriceVisibility(false, false, false)
            }
            prices.size == 1 -> {
                setPriceVisibility(false, false, true)
                mNewPrice.text = prices[0]
                TextViewUtils.applyNewPriceStyle(mNewPrice)
            }
            prices.size == 2 -> {
                setPriceVisibility(true, false, true)
                mOriginalPriceOne.text = prices[0]
                TextViewUtils.applyOriginalPriceStyle(mOriginalPriceOne)
                mNewPrice.text = prices[1]
                TextViewUtils.applyNewPriceStyle(mNewPrice)
            }
            else -> {
                setPriceVisibility(true, true, true)
                mOriginalPriceOne.text = prices[0]
                TextViewUtils.applyOriginalPriceStyle(mOriginalPriceOne)
                mOriginalPriceTwo.text = prices[1]
                TextViewUtils.applyOriginalPriceStyle(mOriginalPriceTwo)
                mNewPrice.text = prices[2]
                TextViewUtils.applyNewPriceStyle(mNewPrice)
            }
        }
    }

    /**
     * set visibility of the price views
     * @param visibilityOriginalOne visibility of mOriginalPriceOne
     * @param visibilityOriginalTwo visibility of mOriginalPriceTwo
     * @param visibilityNewPrice visibility of mNewPrice
     */
    private fun setPriceVisibility(visibilityOriginalOne: Boolean, visibilityOriginalTwo: Boolean, visibilityNewPrice: Boolean) {
        ViewUtils.setVisibilityState(mOriginalPriceOne, if (visibilityOriginalOne) View.VISIBLE else View.GONE)
        ViewUtils.setVisibilityState(mOriginalPriceTwo, if (visibilityOriginalTwo) View.VISIBLE else View.GONE)
        ViewUtils.setVisibilityState(mNewPrice, if (visibilityNewPrice) View.VISIBLE else View.GONE)
    }

    override fun onViewRecycled() {
        super.onViewRecycled()
        mImage.clear()
        // Dropping the tag makes the next refresh reload the image even if the image info is
        // equal.
        mImage.setTag(R.id.tag_image_info, null)
    }
}
