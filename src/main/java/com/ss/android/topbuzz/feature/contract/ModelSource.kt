/*
 * Exposes a non-null DetailPageView as the model of whatever implements it.
 */
package com.ss.android.topbuzz.feature.contract

interface ModelSource {
    /**
     * 返回对应的model
     */
    val model: DetailPageView
}
