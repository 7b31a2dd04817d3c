/*
 * Binds a follow card's view and its recommend-follow model; either argument may be null.
 */
package com.ss.android.topbuzz.feature.contract

import android.view.View
import com.ss.android.bean.nativeprofile.RecommendFollowModel

interface FollowCardBinder {
    fun bindView(followcard: View?)
    fun bindModel(recommendFollowModel: RecommendFollowModel?)
}
