/*
 * An ImageNativeAd that also exposes an integer through getAdStyle2.
 */
package com.ss.android.application.article.ad.model.ad

interface SpecialNativeAd : ImageNativeAd {
    fun getAdStyle2(): Int
}
