/*
 * Lets a caller ask whether the implementing view is showing its empty state.
 */
package com.ss.android.topbuzz.feature.contract

interface Checkable {

    fun isShowingEmpty(): Boolean

}
