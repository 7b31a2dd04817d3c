/*
 * Something that can refresh its content and release what it holds.
 */
package com.ss.android.topbuzz.feature.contract

interface Refreshable {
    fun release()
    fun onRefresh()
}
