/*
 * Supplies a DetailPageView as its content source, or null when there is none.
 */
package com.ss.android.topbuzz.feature.contract

interface ContentSourceHolder {
    fun getContentSource(): DetailPageView?
}
